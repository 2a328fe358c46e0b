/*
 * Extracts a zip archive into the folder that holds it, on an AsyncTask so the calling thread is
 * not blocked. extractZip stores the listener and starts a new ExtractZipTask. onPreExecute takes
 * a partial wake lock. doInBackground walks the entries, rejects any whose path resolves outside
 * the folder, creates directories, copies file data and publishes a percentage before each entry.
 * The task's callbacks read zipExtractionListener from the outer instance when they run, and
 * onPostExecute releases the lock and reports success with the archive path minus its last four
 * characters.
 */
package il.co.calrivia.utils.zip_handeling;

import android.content.Context;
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
public class ZipExtractor {
	
	private Context context;
	
	/**
	 * Both task callbacks use this without a null check, so it must be set before the first
	 * progress update. Calling setExtractionListner during a run sends the remaining callbacks to
	 * the new listener.
	 */
	private ZipExtractionListener zipExtractionListener;//used for communicating with the view 

	public ZipExtractor(Context context) {
		this.context = context;
	}
	
	/**Start extrating the file.
	 * @param zipFilePath the path to the zip file
	 * @param zipFileName the name of the zip file
	 * @param zipExtractionFinishedCB a callback for communicating with the view
	 */
	public void extractZip(String zipFilePath, String zipFileName, ZipExtractionListener zipExtractionFinishedCB, boolean unzipToExistingDirectory, String text_to_display) {

		this.zipExtractionListener = zipExtractionFinishedCB;
		// A new task is made for each call, because an AsyncTask instance can be executed only
		// once.
		ExtractZipTask downloadTask =new ExtractZipTask(context, zipFilePath, zipFileName);	
		downloadTask.execute();		
	}

	public void setExtractionListner (ZipExtractionListener zipExtractionListener){
		
		this.zipExtractionListener = zipExtractionListener;
	}
	
	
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
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// The percentage is computed before each entry is written, so the listener hears of an
			// entry as it starts, not when it ends.
			int percentage = progress[0];
			zipExtractionListener.OnProgressUpdate(percentage);
		}

		@Override
		protected void onPostExecute(String result) {
			mWakeLock.release();
			if (result == null) {
				isSuccessfulDownload = false;
			} else {
				isSuccessfulDownload = true;
			}
			zipExtractionListener
					.OnZipExtractionFinished(isSuccessfulDownload, result);
		}

		@Override
		protected String doInBackground(String... sUrl) {
			int count;
			FileInputStream unzippedFile;
			ZipInputStream zipStream;
			long totalFilesSizeInBytes;
			int counterBytesRead = 0;

			try {
				String filePath = zipFilePath + File.separator + zipFileName;

				unzippedFile = new FileInputStream(filePath);
				zipStream = new ZipInputStream(new BufferedInputStream(
						unzippedFile));
				// The archive length includes headers and the central directory, so the sum of
				// compressed sizes stays below it and the percentage stays below 100.
				totalFilesSizeInBytes = (int) new File(filePath).length();



				byte data[] = new byte[1024];

				ZipEntry zipEntry;
				String fileName;

				while ((zipEntry = zipStream.getNextEntry()) != null) {

					fileName = zipEntry.getName();
					LoggingHelper.d("fileName: " + fileName
							+ " isDirectory: " + zipEntry.isDirectory());
					// An entry that resolves outside the folder throws here and the catch returns
					// null, so extraction stops and entries already written stay on disk.
					checkEntryInsideFolder(zipFilePath, fileName);

					//publish the overall extraction percentage, based on the compressed sizes read so far
					counterBytesRead += (double) zipEntry.getCompressedSize();
					// Example: a 2,000,000-byte archive whose first two entries compress to
					// 500,000 and 1,000,000 bytes gives 1,500,000 / 2,000,000 * 100 = 75 on the
					// second entry. getCompressedSize returns -1 when the size is unknown, which
					// lowers the sum.
					int percentage = (int) ((float) counterBytesRead / totalFilesSizeInBytes * 100);
					LoggingHelper.d("percentage: " + percentage);
					publishProgress(percentage);

					if (zipEntry.isDirectory()) {
						//create directory if needed
						File fileToCreate = new File(zipFilePath + File.separator + fileName);
						fileToCreate.mkdirs();
					}
					else {

						//create the nested directories if needed
						String parentPath = new File(zipEntry.getName()).getParent();
						// The parent comes from the entry name, so "media/img/a.png" gives
						// "media/img". A top-level entry gives null and needs no directory.
						if (parentPath != null) {
							createDirectoriesForPath(zipFilePath, parentPath);
						}
						//now save the file to disk
						String currentFilePath = zipFilePath + File.separator + fileName;
						FileOutputStream fileOutputStream = new FileOutputStream(currentFilePath);
						// read returns -1 at the end of the current entry, not at the end of the
						// archive, so this loop copies exactly one entry.
						while ((count = zipStream.read(data)) != -1) {
							fileOutputStream.write(data, 0, count);
						}

						fileOutputStream.close();
						zipStream.closeEntry();
					}
				}
				zipStream.close();
			} catch (IOException e) {
				FileUtils.saveException(e, LoggingHelper.getMethodName());
				return null;
			}

			//strip the .zip in the end of the file name
			return zipFilePath + File.separator
					+ zipFileName.substring(0, zipFileName.length() - 4);
		}


	}


	/**
	 * Canonical paths resolve "." and ".." segments and symbolic links. The trailing separator
	 * stops a sibling such as /data/mediax from passing as inside /data/media. An entry "../x"
	 * under /data/media resolves to /data/x and throws. The second test accepts an entry that
	 * resolves to the folder itself.
	 */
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
	 * Builds pathTillDirStart + separator + pathToCreate and creates it with all missing levels,
	 * but only when pathTillDirStart is an existing directory; otherwise it only logs.
	 */
	public void createDirectoriesForPath(String pathTillDirStart, String pathToCreate) {
		LoggingHelper.d("fileName: " + pathToCreate);
		LoggingHelper.d("zipFilePath: " + pathTillDirStart);
        StringBuffer currentDirPath = new StringBuffer();
		currentDirPath.append(pathTillDirStart);

		if (new File (currentDirPath.toString()).isDirectory()) {
			String toCreate = currentDirPath.append(File.separator).append(pathToCreate).toString();
			createIfDirectory(toCreate);
		}
		else {
			LoggingHelper.d("not a  directory: " + currentDirPath.toString());
		}
	}

	/**
	 * Nothing is done when the path already exists, even as a plain file; mkdirs also creates any
	 * missing parents.
	 */
	private void createIfDirectory(String dirName) {

		File destFile = new File(dirName);

		if (!destFile.exists()) {
			LoggingHelper.d("creating directory: " + dirName);
			new File(dirName).mkdirs();
		}
	}

}
