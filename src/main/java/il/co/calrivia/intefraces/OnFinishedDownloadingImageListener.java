/*
 * Signals, with no arguments, that an image download has finished.
 */
package il.co.calrivia.intefraces;

public interface OnFinishedDownloadingImageListener {
    void onFinished();

}
