/*
 * Shows a PDF from the app files directory in a PDFView. The file path is built from a fixed
 * folder and the application name, and the file is deleted once the fragment is destroyed.
 */
package il.co.calrivia.fragments;

import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;

import il.co.calrivia.R;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.utils.zip_handeling.MediaZipHandler;

import java.io.File;

public class PdfViewerFragment extends BaseFragment {

    private PDFView pdfView;
    private File pdf;

    /**
     * @return int, layout id .
     */
    @Override
    protected int getContentResource() {
        return R.layout.fragment_pdf_viewer;
    }

    @Override
    protected void initViews(View view) {
        pdfView = (PDFView) view.findViewById(R.id.pdfView);
        MediaZipHandler mediaZipHandler = new MediaZipHandler(app());
        // If no file is returned, nothing is loaded and the view stays empty.
        pdf = mediaZipHandler.getAppFilesDirectory("testthreepdf" + "/" + app().getApplciationName() + ".pdf");
        if(pdf != null) {
            pdfView.fromFile(pdf).load();
        }
    }

    @Override
    public void onDestroy() {
        // After deletion, the file must be put in place again before this fragment can show it.
        super.onDestroy();
        if(pdf != null && pdf.exists()) {
            pdf.delete();
        }
    }

    @Override
    protected void initListeners() {}

    @Override
    protected void initTexts(Translations translations) {

    }
}
