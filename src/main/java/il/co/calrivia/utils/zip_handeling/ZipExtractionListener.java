/*
 * Callbacks for zip extraction: progress updates, then a result with its destination folder.
 */
package il.co.calrivia.utils.zip_handeling;

public interface ZipExtractionListener {

    void OnZipExtractionFinished(boolean isSuccessfulOperation, String destinationFolder);

    void OnProgressUpdate(int progress);
}
