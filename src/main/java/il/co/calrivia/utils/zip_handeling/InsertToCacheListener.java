/*
 * Callbacks for an insertion job: an integer progress value, then a finish signal.
 */
package il.co.calrivia.utils.zip_handeling;

public interface InsertToCacheListener {
    void OnInsertionFinished();

    void onProgressUpdate(int progress);
}
