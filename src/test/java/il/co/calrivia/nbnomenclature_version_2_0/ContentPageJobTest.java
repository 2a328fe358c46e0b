package il.co.calrivia.nbnomenclature_version_2_0;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import il.co.calrivia.fragments.PdfViewerFragment;
import il.co.calrivia.nbnomenclature_version_2_0.fragments.MainFragment;
import il.co.calrivia.nbnomenclature_version_2_0.fragments.NbnContentPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: content pages from the side menu: a web page, an inline page and a PDF. */
@RunWith(AppRunner.class)
public class ContentPageJobTest {

    /**
     * Runs the app until this fragment is the one shown (pages load and animate in), and the user
     * looks at it for a second (the activity drops a second fragment change within 500 ms).
     */
    static void waitFor(AppHost host, Class<?> fragment) throws Exception {
        host.runUntil(() -> host.describe().matches("(?s)activity: MainActivity\nfragment: " + fragment.getSimpleName() + "\n.*"), 10000);
        host.run(1000);
    }

    @Test
    public void webAndInlineAndPdfPagesOpenAndBackReturnsToTheMainScreen() throws Exception {
        AppHost host = AppHost.launch();
        try {
            LanguageJobTest.menu(host, "About");
            waitFor(host, NbnContentPage.class);
            assertTrue(host.view(R.id.btnBack).isShown());
            assertTrue(host.texts().contains("About"));
            assertEquals(host.server.url() + "/media/about_en.html",
                    shadowOf((WebView) host.view(R.id.wvContentPage)).getLastLoadedUrl());
            host.tap(host.view(R.id.btnBack));
            waitFor(host, MainFragment.class);
            assertTrue(host.view(R.id.btnDrawer).isShown());

            LanguageJobTest.menu(host, "How to search");
            waitFor(host, NbnContentPage.class);
            assertTrue(host.texts().contains("How to search"));
            assertTrue(shadowOf((WebView) host.view(R.id.wvContentPage)).getLastLoadDataWithBaseURL().data.contains("<h2>How to search</h2>"));
            host.back();
            waitFor(host, MainFragment.class);

            LanguageJobTest.menu(host, "Guide (PDF)");
            waitFor(host, PdfViewerFragment.class);
            File pdf = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "testthreepdf/NbN.pdf");
            assertTrue(host.describe(), host.texts().contains("NbN.pdf\n1 page") && pdf.exists());
            host.back();
            waitFor(host, MainFragment.class);
            assertFalse(pdf.exists());
            assertEquals(3, host.server.calls().stream().filter("getContent"::equals).count());
        } finally {
            host.stop();
        }
    }
}
