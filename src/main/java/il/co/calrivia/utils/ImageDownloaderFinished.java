/*
 * Counts down a fixed number of finished image downloads and tells the listener when the count
 * reaches zero.
 */
package il.co.calrivia.utils;

import il.co.calrivia.intefraces.OnFinishedDownloadingImageListener;

public class ImageDownloaderFinished
{
	private int					counter;
    private OnFinishedDownloadingImageListener listener;

    public ImageDownloaderFinished(int counter, OnFinishedDownloadingImageListener listener)
	{
		this.counter = counter;
        this.listener = listener;
    }

	public void countDown()
	{
		counter--;
		// Fires only on the call that lands exactly on zero; later calls go negative and never
		// fire again.
		if (counter == 0) {
            listener.onFinished();
        }
	}

	public int getCounter()
	{
		return counter;
	}
}
