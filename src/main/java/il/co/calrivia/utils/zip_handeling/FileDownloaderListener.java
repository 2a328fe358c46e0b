/*
 * Callbacks for a download: percentage progress, then completion with the target file.
 */
package il.co.calrivia.utils.zip_handeling;

import java.io.File;

public interface FileDownloaderListener {

    void OnDownloadFinished(boolean isSuccessfulDownload, File downloadedFile);

    void onProgressUpdate(int progress);
}
