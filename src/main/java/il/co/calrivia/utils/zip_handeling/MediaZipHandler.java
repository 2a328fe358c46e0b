/*
 * Runs a media pipeline: download a zip as temp.zip into an external-files subfolder, hand it to
 * ZipExtractor, queue the images listed in android/media.json into the image cache under their
 * remote URLs, then delete the whole folder. Each stage is started from the previous stage's
 * listener callback, so control moves through FileDownloader, ZipExtractor and ImageFetcher
 * callbacks rather than returning to the caller. A failure at a stage ends the chain with
 * ZipProcess.onDone(false, stageName), and success ends it with onDone(true, null). The three
 * stage progress fields are summed and scaled into the single percentage sent to
 * ZipProcess.onProgressUpdate.
 */
package il.co.calrivia.utils.zip_handeling;

import android.content.Context;
import android.os.AsyncTask;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.intefraces.Callback;
import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.utils.FileUtils;
import il.co.calrivia.utils.LoggingHelper;
import il.co.calrivia.utils.images_fetcher.ImageFetcher;
import il.co.calrivia.utils.images_fetcher.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles:
 *      Actions:
 *          1. Downloading
 *          2. Extraction
 *          3. Adding files to disk cache.
 */
public class MediaZipHandler {

    // *********************  Static Constants  ****************************** //
    private static final String ZIP_FILE_NAME = "temp.zip";
    /**
     * These public names are passed as onDone's currentAction so the caller can tell which stage
     * aborted the pipeline.
     */
    public static final String START_ZIP_DOWNLOADING = "startZipDownloading";
    public static final String ON_DOWNLOAD_FINISHED = "OnDownloadFinished";
    public static final String ON_ZIP_EXTRACTION_FINISHED = "OnZipExtractionFinished";
    /**
     * These labels are passed to updateProgress, which only writes them to its log line.
     */
    private static final String CACHE_IMAGHE_ADDING = "cacheImagheAdding";
    private static final String DOWNLOAD = "Download";
    private static final String EXTRACTION = "Extraction";
    public static final String DELETE_UNZIPPED_FILES = "deleteUnzippedFiles";
    public static final String ZIP_EXTRACTED_IN_PAST = "zipExtractedInPase";
    public static final int FIRST_TIME_START_UP_APPLICATION = -1;
    public static final int MAX_RETRY_ATTEMPTS_FOR_ACTION = 10;

    // *********************  class members  ****************************** //
    private Context context;
    /**
     * Set only by the four-argument constructor as baseMediaUrl plus the zip file name.
     */
    private String url;

    private static final String UNZIP_DIALOG_TITLE = "Extracting file.";
    private static final String EXTRACTED_ZIP_FILE_CONTENT_DIRECTORY = "extractedZipFileContent";
    private String baseMediaUrl;
    private ZipProcess zipProcessCallback;
    public static final int ACTION_COMPLETED_SUCCESSFULLY = -1;

    private static final int FINISHED_PROGRESS = 100;

    /**
     * The expected zip size handed to FileDownloader for percentage progress. It stays 0, meaning
     * no download progress is reported, unless setZipLength is called first.
     */
    private long zipLength = 0;
    /**
     * The three stage fields are written by the listener callbacks and read together by
     * updateProgress.
     */
    protected int downloadProgress = 0;
    protected int extractionProgress = 0;
    protected int cacheImageAddingProgress = 0;

    /**
     * This constructor leaves url, baseMediaUrl and zipProcessCallback unset, and the pipeline
     * methods call zipProcessCallback, so the pipeline needs the four-argument constructor.
     */
    public MediaZipHandler(Context context) {
        this.context = context;
    }

    public MediaZipHandler(Context context, String baseMediaUrl, String mediaZipFileName, ZipProcess zipProcess) {
        // Plain concatenation, so the base must end with its own separator: base "m/" and name
        // "a.zip" give "m/a.zip".
        this.url = baseMediaUrl + mediaZipFileName;
        this.baseMediaUrl = baseMediaUrl;
        this.context = context;
        this.zipProcessCallback = zipProcess;
    }

    public void finishedDownloadingAndAddingToCache() {

        LoggingHelper.entering();
        zipProcessCallback.onDone(true, null);
    }

    public void zipHandlingAborted(String currentAction) {

        LoggingHelper.entering();
        zipProcessCallback.onDone(false, currentAction);
    }

    /**
     * Downloads a zip file from url and saves it to the app's external files directory,
     * when download completes starts the extraction.
     */
    public void startZipDownloading() {
        ITranslations translations  = BaseApplication.getApp().getAppManager().getTranslations();
        startZipDownloading(translations);
    }

    private void startZipDownloading(ITranslations translations) {

        String destinationFolder = getMediaZipFileDestinationFolder();
        // A null folder means external storage was unavailable, so the pipeline aborts before any
        // network work.
        if (destinationFolder != null) {
            downloadFile(destinationFolder, getDownloadListener(destinationFolder));
        } else {
            zipHandlingAborted(START_ZIP_DOWNLOADING);
        }
    }

    private FileDownloaderListener getDownloadListener(final String destinationFolder) {
        return new FileDownloaderListener() {

            @Override
            public void OnDownloadFinished(boolean isSuccessfulDownload, File downloadedFile) {
                // The folder captured here is the one the zip was saved into, so extraction reads
                // temp.zip from the same place.
                startExtracting(isSuccessfulDownload, destinationFolder);
            }

            @Override
            public void onProgressUpdate(int progress) {

                // The report is sent before the new value is stored, so each report reflects the
                // previous download percentage.
                if (downloadProgress != progress) {
                    updateProgress(DOWNLOAD);
                }
                downloadProgress = progress;
            }
        };
    }

    public void startExtracting(boolean isSuccessfulDownload, String destinationFolder) {
        ITranslations translations = BaseApplication.getApp().getAppManager().getTranslations();
        startExtracting(isSuccessfulDownload, destinationFolder, translations);
    }

    private void startExtracting(boolean isSuccessfulDownload, String destinationFolder,
                                 ITranslations translations) {

        LoggingHelper.entering(String.valueOf(isSuccessfulDownload));
        if (isSuccessfulDownload) {
            extractFile(destinationFolder, ZIP_FILE_NAME, getZipExtractionListener());
        } else {
            zipHandlingAborted(ON_DOWNLOAD_FINISHED);
        }
        // The download stage is set to 100 and reported whichever branch ran, so it counts as
        // fully done in every later total.
        downloadProgress = FINISHED_PROGRESS;
        updateProgress(DOWNLOAD);
    }

    protected ZipExtractionListener getZipExtractionListener() {

        return new ZipExtractionListener() {

            @Override
            public void OnZipExtractionFinished(boolean isSuccessfulOperation, String destinationFolder) {
                // The next stage, or the abort, is triggered before the extraction stage is marked
                // 100 and reported.
                afterZipExtraction(isSuccessfulOperation, destinationFolder);
                extractionProgress = FINISHED_PROGRESS;
                updateProgress(EXTRACTION);
            }

            @Override
            public void OnProgressUpdate(int progress) {
                if (extractionProgress != progress) {
                    updateProgress(EXTRACTION);
                }
                extractionProgress = progress;
            }
        };
    }

    protected void updateProgress(String type) {

        LoggingHelper.d("downloadProgress: " + downloadProgress +
                " extractionProgress: " + extractionProgress +
                " cacheImageAddingProgress: " + cacheImageAddingProgress +
                " action: " + type);

        int totalProgress = downloadProgress + extractionProgress + cacheImageAddingProgress;
        // The sum of three stage values out of 300 is scaled to a percentage and truncated. For
        // example, download 100, extraction 50 and cache 0 give 150/300*100 = 50.
        int weightedTotalProgress = (int) ((((float) totalProgress / (3 * FINISHED_PROGRESS)) * FINISHED_PROGRESS));
        zipProcessCallback.onProgressUpdate(weightedTotalProgress);
    }

    private void downloadFile(String destinationFolder, FileDownloaderListener downloadlistener) {

        FileDownloader downloader = new FileDownloader(context);
        downloader.downloadFile(url, destinationFolder, ZIP_FILE_NAME, downloadlistener
                , UNZIP_DIALOG_TITLE, zipLength);
    }


    /**
     * Returns the external-files subfolder used for both the downloaded zip and its extracted
     * content, creating it if needed. Returns null only when no external files directory is
     * available.
     */
    public String getMediaZipFileDestinationFolder() {

        String destinationFolder = null;
        File cachePath = getAppFilesDirectory(EXTRACTED_ZIP_FILE_CONTENT_DIRECTORY);
        if (cachePath == null) {
            LoggingHelper.d("Error getting chache directory - NOT downloading");
        } else {
            File cacheFolder = createDirectory(cachePath.getPath());
            destinationFolder = cacheFolder.getPath();
        }
        return destinationFolder;
    }

    public int getActionCount(BaseApplication app, String methodName) {

        // A missing stored value counts as 0. A stored value that is not an integer makes
        // Integer.valueOf throw NumberFormatException.
        return app.readFromDisk(BaseApplication.FILENAME, methodName) == null ? 0 : Integer.valueOf(app.readFromDisk(BaseApplication.FILENAME, methodName));
    }

    public String incrementPreviousValue(BaseApplication app, String methodName) {
        // Only computes the next count as a string, for example stored "2" gives "3". Nothing is
        // written back here.
        return String.valueOf(getActionCount(app, methodName) + 1);
    }

    public File getAppFilesDirectory(String zipFilesSubDir) {
        // getExternalFilesDir returns null when shared storage is unavailable, and that null is
        // passed on to the caller.
        File cachePath = this.context.getExternalFilesDir(null);
        File cacheParrentDir = null;
        if (cachePath != null) {
            LoggingHelper.d("cachePath: " + cachePath.getPath() + File.separator + zipFilesSubDir);
            cacheParrentDir = new File(cachePath + File.separator + zipFilesSubDir);
        }
        return cacheParrentDir;
    }

    public File createDirectory(String destinationDir) {

        File destinationFolder = new File(destinationDir);
        if (!destinationFolder.isDirectory()) {
            // The result of mkdirs is not checked, so the returned File may name a folder that
            // could not be created.
            destinationFolder.mkdirs();
        }
        return destinationFolder;
    }

    private void extractFile(String destinationFolder, String fileName, ZipExtractionListener extractionListener) {
        boolean isExtractAll = true;
        // The zip name and its folder are passed separately, and the flag asks ZipExtractor to
        // extract every entry.
        new ZipExtractor(this.context).extractZip(destinationFolder, fileName, extractionListener, isExtractAll, "dialog text");
    }

    protected void afterZipExtraction(boolean isSuccessfulOperation, String destinationFolder) {

        LoggingHelper.entering(String.valueOf(isSuccessfulOperation));
        if (isSuccessfulOperation) {
            addFilesMediaDiskCache(destinationFolder);
        } else {
            zipHandlingAborted(ON_ZIP_EXTRACTION_FINISHED);
        }
    }

    protected void addFilesMediaDiskCache(String destinationFolder) {

        ITranslations translations = BaseApplication.getApp().getAppManager().getTranslations();
        addFilesMediaDiskCache(destinationFolder, translations);
    }

    private void addFilesMediaDiskCache(String destinationFolder, ITranslations translations) {
        LoggingHelper.entering();
        // The images are read from the android subfolder of the recomputed destination folder,
        // where media.json must also sit.
        String locationOfImages = getMediaZipFileDestinationFolder() + File.separator + "android";
        HashMap<String, String> timeStampsMap = getMediaTimeStamps(locationOfImages);

        // For initializing the cache with all the images and their respective timeStamps.
        HashMap<String, Long> mapOfUpdateTimeStamps = new HashMap<>();

        ImageFetcher imageFetcher = ImageUtils.getInstance((BaseApplication) context.getApplicationContext());
        for (Map.Entry<String, String> entry : timeStampsMap.entrySet()) {
            // Keys are appended without a separator, so they must start with one. For example, key
            // "/a.png" gives ".../android/a.png" and baseMediaUrl + "/a.png".
            final String imagePath = locationOfImages + entry.getKey();
            // Each JSON value must parse as a long. A non-numeric value throws here, because this
            // loop has no catch.
            final long timeStamp = Long.parseLong(entry.getValue());
            String imageUrlStr = baseMediaUrl + entry.getKey();
            LoggingHelper.d("UrlToCache: " + imageUrlStr);
            imageFetcher.addImageToCacheQueue(imageUrlStr, imagePath, timeStamp);
            mapOfUpdateTimeStamps.put(imageUrlStr, timeStamp);
        }
        imageFetcher.setTimeStamps(mapOfUpdateTimeStamps);
        // When media.json is missing or unreadable, the map is empty and the count passed on is 0.
        startAddingImagesToCache(timeStampsMap.size());
    }

    private void startAddingImagesToCache(final int countOfImages) {
        LoggingHelper.entering();
        // The callback is installed before copying starts, so it is in place for the first
        // insertion event.
        ImageUtils.getImageFetcher().setImageAddingCallback(getFinishAddingImages(countOfImages));
        ImageUtils.getInstance((BaseApplication) context.getApplicationContext()).copyImagesFromQueueToCache();
    }

    private InsertToCacheListener getFinishAddingImages(final int countOfImages) {
        return new InsertToCacheListener() {
            @Override
            public void onProgressUpdate(int imagesAdded) {
                updateProgress(CACHE_IMAGHE_ADDING);
                // The report is sent before the new value is stored. For example, with 40 images
                // and imagesAdded 10 the value becomes (1 - 0.25) * 100 = 75. Float division means
                // a count of 0 does not throw.
                cacheImageAddingProgress = (int) ((1 - (float) imagesAdded / countOfImages) * FINISHED_PROGRESS);
            }

            @Override
            public void OnInsertionFinished() {
                // Cleanup removes the extracted files and temp.zip, which share the folder. The
                // pipeline reports success only if that deletion succeeds.
                deleteUnzippedFiles(new Callback() {
                    @Override
                    public void onFinish(Object success) {
                        if ((Boolean) success) {
                            finishedDownloadingAndAddingToCache();
                        } else {
                            zipHandlingAborted(DELETE_UNZIPPED_FILES);
                        }
                    }
                });
            }
        };
    }

    /**
     * Parses media.json into a key-to-timestamp map. Any failure to read or parse it is saved and
     * yields an empty map instead of an exception.
     */
    private HashMap<String, String> getMediaTimeStamps(String imageSource) {

        HashMap<String, String> timeStampsMap;
        try {
            String pathContetnt = imageSource + File.separator + "media.json";
            String contents = getListOfImageTimeStamps(pathContetnt);
            timeStampsMap = JsonHelper.toMap(new JSONObject(contents));
        } catch (Exception e) {
            FileUtils.saveException(e, LoggingHelper.getMethodName());
            timeStampsMap = new HashMap<>();
        }
        return timeStampsMap;
    }

    private String getListOfImageTimeStamps(String path) throws IOException {

        InputStream mediaJsonStream = new FileInputStream(path);
        // The buffer is sized from available() and filled by one read, then decoded with the
        // platform default charset.
        byte[] bytes = new byte[mediaJsonStream.available()];
        mediaJsonStream.read(bytes);
        mediaJsonStream.close();
        return new String(bytes);
    }

    public void deleteUnzippedFiles(Callback callbackInterface) {

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                File mediaFileRootDirectory = new File(getMediaZipFileDestinationFolder());
                deleteRecursivly(mediaFileRootDirectory);
                // Success depends only on deleting the root folder. Any child left behind keeps it
                // non-empty, so the callback receives false and the pipeline aborts with
                // DELETE_UNZIPPED_FILES.
                return mediaFileRootDirectory.delete();
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                // onPostExecute runs on the main thread, so the callback and onDone are delivered
                // there.
                callbackInterface.onFinish(success);
            }
        }.execute();
    }

    // Deletes the directory's contents depth-first; the directory itself is left in place.
    private void deleteRecursivly(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                if (children[i] != null) {
                    final String deleteChildFile = file + File.separator + children[i];
                    File childFile = new File(deleteChildFile);
                    // Subfolders are emptied first, because File.delete does not remove a
                    // non-empty directory. Failed child deletes are not reported.
                    if (childFile.isDirectory()) {
                        deleteRecursivly(childFile);
                    }
                    childFile.delete();
                }
            }
        }
    }

    /**
     * Must be called before startZipDownloading, because the length is handed to FileDownloader
     * when the download starts.
     */
    public void setZipLength(long zipLength) {
        this.zipLength = zipLength;
    }

    /**
     * Receives one onDone per run, either (true, null) or (false, the stage name that failed),
     * plus combined progress percentages.
     */
    public interface ZipProcess {
        void onDone(boolean success, String currentAction);

        void onProgressUpdate(int progress);
    }
}
