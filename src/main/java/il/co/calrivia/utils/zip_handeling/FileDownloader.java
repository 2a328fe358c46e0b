/*
 * Downloads one URL to a file on a background AsyncTask and reports progress and a final success
 * flag to a FileDownloaderListener. downloadFile stores the listener and the expected length in
 * this object's fields. It then starts a DownloadTask, whose background step streams the HTTP body
 * to destinationFolder/fileName while its UI-thread steps pass progress and the result on. The
 * task holds a partial wake lock from before the transfer until the result is delivered, so the
 * CPU keeps running with the screen off. getContentLengthFromHeaders is a separate helper that
 * gives a value usable as the expected length, or 0 when it is unknown.
 */
package il.co.calrivia.utils.zip_handeling;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import il.co.calrivia.utils.FileUtils;
import il.co.calrivia.utils.LoggingHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    /**
     * The running task reads this field at each callback, so replacing it through
     * setDownloadListner redirects later progress and finish events.
     */
    private FileDownloaderListener downloadListener;
    private Context context;

    // Expected size of the downloaded file, used to compute progress
    private long zipLength;

    public FileDownloader(Context context) {

        this.context = context;
    }

    public void downloadFile(String fileUrl, String destinationFolder, String fileName, FileDownloaderListener downloadListener,
                             String dialogTitle, long zipLength) {

        this.downloadListener = downloadListener;
        // The task reads both fields from this object rather than copying them, so a second
        // downloadFile call before the first finishes changes the listener and the length the
        // first task uses.
        this.zipLength = zipLength;
        new DownloadTask(context, destinationFolder, fileName).execute(fileUrl);
    }

    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        private String destinationFolder;
        private String fileName;
        boolean isSuccessfulDownload = false;

        public DownloadTask(Context context, String destinationFolder, String fileName) {

            this.context = context;
            this.destinationFolder = destinationFolder;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The lock is tagged with the task's class name; onPostExecute releases it.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            downloadListener.onProgressUpdate(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            LoggingHelper.d("error: " + result);
            mWakeLock.release();
            // A null result means the background step ended without an error message. The File
            // passed on is always the target path, whether or not anything was written to it.
            isSuccessfulDownload = result == null;
            downloadListener.OnDownloadFinished(isSuccessfulDownload, new File(destinationFolder + File.separator + fileName));
        }

        @Override
        protected String doInBackground(String... sUrl) {

            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                LoggingHelper.d("filelength: " + zipLength);
                // download the file
                input = connection.getInputStream();
                LoggingHelper.d("input =" + input.available());
                output = new FileOutputStream(destinationFolder + File.separator + fileName);

                // The body is copied in 4096-byte chunks, and cancellation is checked between
                // chunks.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (zipLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / zipLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                FileUtils.saveException(e, LoggingHelper.getMethodName());
                // Any exception, such as a malformed URL, a connect failure or a write failure, is
                // saved, and its text becomes the result, so the listener receives false.
                return e.toString();
            } finally {
                // This cleanup runs on every exit path, including the early returns for a non-200
                // status and for cancellation.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                    FileUtils.saveException(ignored, LoggingHelper.getMethodName());
                }
                if (connection != null)
                    connection.disconnect();
            }
            return null;

        }
    }

    public FileDownloaderListener getDownloadListner() {
        return downloadListener;
    }

    public void setDownloadListner(FileDownloaderListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Returns 0 when the Content-Length header is missing, empty or not a number. Passed as
     * zipLength, 0 turns off progress publishing in DownloadTask.
     */
    public long getContentLengthFromHeaders(HttpURLConnection connection) {

        long contentLength = 0;
        String contentLengthStr = connection.getHeaderField("Content-Length");
        if (contentLengthStr != null && !contentLengthStr.isEmpty()) {
            try {
                contentLength = Long.parseLong(contentLengthStr);
            } catch (Exception e) {
                FileUtils.saveException(e, LoggingHelper.getMethodName());
            }
        }
        return contentLength;
    }
}
