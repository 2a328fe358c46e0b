/*
 * Extracts a zip archive into the folder that holds it on an AsyncTask, showing progress in a
 * cancelable ProgressDialog and telling the listener only the final result. extractZip builds the
 * task, creates the dialog, then executes it. onPreExecute takes a partial wake lock and shows the
 * dialog. doInBackground checks that each entry's path stays in the folder, creates its parent
 * directories from the split entry name and copies its data. onPostExecute releases the lock,
 * dismisses the dialog and reports success with the archive path minus its last four characters;
 * cancelling the dialog cancels the task, so onCancelled runs instead and releases the lock.
 */
package il.co.calrivia.utils.zip_handeling;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.PowerManager;

import il.co.calrivia.utils.FileUtils;
import il.co.calrivia.utils.LoggingHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip file 
 *
 */
public class ZipExtractorBck {
	
	private Context context;
	
	/**
	 * Each extractZip call creates a new dialog and replaces this field. If a second call happens
	 * while a task runs, the older task's callbacks then update and dismiss the newer dialog.
	 */
	private ProgressDialog progressDialog;
	private ZipExtractionListener zipExtractionListener;//used for communicating with the view 

	public ZipExtractorBck(Context context) {
		this.context = context;
	}
	
	/**Start extrating the file.
	 * @param zipFilePath the path to the zip file
	 * @param zipFileName the name of the zip file
	 * @param zipExtractionFinishedCB a callback for communicating with the view
	 */
	public void extractZip(String zipFilePath, String zipFileName, ZipExtractionListener zipExtractionFinishedCB, boolean unzipToExistingDirectory, String text_to_display) {

		this.zipExtractionListener = zipExtractionFinishedCB;
		ExtractZipTask downloadTask =new ExtractZipTask(context, zipFilePath, zipFileName);		
		// This must run before execute, because onPreExecute runs on this thread inside execute
		// and calls show on this dialog.
		initProgressDialog(downloadTask, text_to_display);
		downloadTask.execute();		
	}

	private void initProgressDialog(final ExtractZipTask downloadTask, String text_to_display){

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(text_to_display);
		// The dialog stays indeterminate until the first progress update switches it to a 0..100
		// bar.
		progressDialog.setIndeterminate(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// This cancels the task with interruption. AsyncTask then skips onPostExecute, so
				// the listener's finish callback is not called; onCancelled releases the wake lock.
				downloadTask.cancel(true);
			}
		});			
	}
	
	public ZipExtractionListener getDownloadListner(){
		
		return zipExtractionListener;
	}
	
	
	public void setExtractionListner (ZipExtractionListener zipExtractionListener){
		
		this.zipExtractionListener = zipExtractionListener;
	}
	
	
	/**
	 * The task holds its own Context and paths; the listener and dialog come from the enclosing
	 * instance.
	 */
	private class ExtractZipTask extends AsyncTask<String, Integer, String> {

		private Context context;
		private PowerManager.WakeLock mWakeLock;
		private String zipFilePath;
		private String zipFileName;
		boolean isSuccessfulDownload = false;

		public ExtractZipTask(Context context, String zipFilePath, String zipFileName) {
			this.context = context;
			this.zipFilePath = zipFilePath;
			this.zipFileName = zipFileName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// take CPU lock to prevent CPU from going off if the user
			// presses the power button during extracting
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					getClass().getName());
			mWakeLock.acquire();
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			mWakeLock.release();
			progressDialog.dismiss();
			if (result == null) {
				isSuccessfulDownload = false;
			} else {
				isSuccessfulDownload = true;
			}
			zipExtractionListener
					.OnZipExtractionFinished(isSuccessfulDownload, result);
		}

		@Override
		protected void onCancelled(String result) {
			// doInBackground never checks isCancelled, so files may keep being written after the
			// dialog closes; this method only releases the lock.
			mWakeLock.release();
		}

		@Override
		protected String doInBackground(String... sUrl) {
			LoggingHelper.entering();
			int count;
			FileInputStream unzippedFile;
			ZipInputStream zipStream;

			try {
				unzippedFile = new FileInputStream(zipFilePath + File.separator
						+ zipFileName);
				zipStream = new ZipInputStream(new BufferedInputStream(
						unzippedFile));

				byte data[] = new byte[1024];

				ZipEntry zipEntry;
				String fileName;

				while ((zipEntry = zipStream.getNextEntry()) != null) {

					fileName = zipEntry.getName();
					LoggingHelper.d("file name is: " + fileName + " isDirectory: " + zipEntry.isDirectory());
					// The path check runs before any directory is made, so an escaping entry
					// creates nothing of its own.
					checkEntryInsideFolder(this.zipFilePath, fileName);

					//create the nested directories
					createDirectoriesForPath(this.zipFilePath, fileName);

					if (zipEntry.isDirectory()) {
						LoggingHelper.d("creating directory: " + this.zipFilePath + File.separator + fileName);
						File fileToCreate = new File(this.zipFilePath + File.separator + fileName);
						fileToCreate.mkdirs();
						// a directory has no content to write
						continue;
					}

					//now save the file to disk
					String currentFilePath = zipFilePath + File.separator + fileName;
					LoggingHelper.d("path: " + currentFilePath);
					FileOutputStream fileOutputStream = new FileOutputStream(currentFilePath);
					// Copies only the current entry's data; read returns -1 at the end of that
					// entry.
					while ((count = zipStream.read(data)) != -1) {
						fileOutputStream.write(data, 0, count);
					}

					fileOutputStream.close();
					zipStream.closeEntry();
				}
				zipStream.close();

			} catch (IOException e) {
				FileUtils.saveException(e, LoggingHelper.getMethodName());
				// A null result makes onPostExecute report failure to the listener.
				return null;
			}

			//strip the .zip in the end of the file name
			return zipFilePath + File.separator
					+ zipFileName.substring(0, zipFileName.length() - 4);
		}


	}


	private void checkEntryInsideFolder(String folderPath, String entryName) throws IOException {
		String basePath = new File(folderPath + File.separator).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		String targetPath = new File(folderPath + File.separator + entryName).getCanonicalPath();
		if (!targetPath.startsWith(basePath) && !(targetPath + File.separator).equals(basePath)) {
			throw new IOException("Zip entry is outside of the target folder: " + entryName);
		}
	}

	/**
	 * Called for every entry, file or directory, before its data is written. It creates each
	 * parent level of the entry name but never the last element.
	 */
	public void createDirectoriesForPath(String pathTillDirStart, String pathToCreate) {
		LoggingHelper.d("fileName: " + pathToCreate);
		LoggingHelper.d("zipFilePath: " + pathTillDirStart);
        StringBuffer currentDirPath = new StringBuffer();
		currentDirPath.append(pathTillDirStart);
        // Example: "media/img/a.png" splits into media, img, a.png, and the loop creates
        // base/media then base/media/img. The directory entry "media/img/" splits into media, img
        // because split drops trailing empty strings, so only base/media is made here and the
        // caller makes the entry's own directory.
        String[] str = pathToCreate.split(File.separator);
        for (int i = 0; i < str.length - 1; i++) {
            LoggingHelper.d("path element: " + str[i]);
            String toCreate = currentDirPath.append(File.separator).append(str[i]).toString();
            createIfDirectory(toCreate);
        }
	}

	/**
	 * mkdirs is called on every path whether or not it exists; for an existing directory it does
	 * nothing and returns false.
	 */
	private void createIfDirectory(String dirName) {

		LoggingHelper.d("creating for: " + dirName);
		File destFile = new File(dirName);

		LoggingHelper.d("creating directory: " + dirName);
		new File(dirName).mkdirs();

	}

}
