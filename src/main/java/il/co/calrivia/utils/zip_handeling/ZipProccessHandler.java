/*
 * Runs a resumable download, extract and delete process for a media zip, keeping per-step counters
 * on disk through BaseApplication.writeToDisk under BaseApplication.FILENAME. handleMediaZipFile
 * first decides whether the zip is needed for this app version. If it is,
 * takeActionForUnfinishedProcess builds a MediaZipHandler and starts the first step whose counter
 * still allows it, one step per call. The step's outcome arrives through the ZipProcess from
 * getZipProcessCallback, whose onDone writes the result. Success records the app version; failure
 * increments that step's counter and marks earlier steps completed, so the next start resumes at
 * the failed step.
 */
package il.co.calrivia.utils.zip_handeling;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.intefraces.Callback;
import il.co.calrivia.managers.BaseStartUpManager;
import il.co.calrivia.server_responses.BaseGeneralDeclarationResponse;
import il.co.calrivia.utils.LoggingHelper;

public class ZipProccessHandler {
    private static final String ALL_ACTIONS_COMPLETED_SUCCESSFULLY = "AllActionsCompletedSuccessfully";
    /**
     * This is set only in takeActionForUnfinishedProcess. The failure helpers and deleteFiles use
     * it, so writeExtractionResultToDisk(false, ...) must not run before a handler exists.
     */
    private MediaZipHandler zipHandler;
    private BaseApplication baseApplication;
    private BaseStartUpManager.OnZipProccessListener onZipProccessListener;

    public ZipProccessHandler(BaseApplication baseApplication, BaseStartUpManager.OnZipProccessListener onZipProccessListener) {

        this.baseApplication = baseApplication;
        this.onZipProccessListener = onZipProccessListener;
    }

    public void handleMediaZipFile() {

        BaseGeneralDeclarationResponse generalDeclarationResponse = baseApplication.getSessionData().getGeneralDeclarationResponse();

        if (isDownloadNewMediaZipFile()) {
            takeActionForUnfinishedProcess(generalDeclarationResponse);
        } else {

            // False tells the listener that no zip work was started, while onDone always reports
            // true.
            if(onZipProccessListener != null) onZipProccessListener.onZipProcessDone(false);
        }

    }

    public boolean isDownloadNewMediaZipFile() {

        String version = baseApplication.getAppVersionName();
        int previousVersion = baseApplication.getAppVersionFromDisk();
        boolean versionChange = previousVersion == MediaZipHandler.FIRST_TIME_START_UP_APPLICATION;//never downloaded
        String previouslyDownloaedZipVersion = baseApplication.readFromDisk(BaseApplication.FILENAME, version);
        // On first start-up, getAppVersionFromDisk equals FIRST_TIME_START_UP_APPLICATION, the
        // result is true and the declaration is not consulted. Otherwise the result is true only
        // when the value stored under the current version name differs from that name and the
        // declaration asks for the zip. The success path stores the version under its own name,
        // for example key 2.3 with value 2.3, which makes that test false.
        boolean isNewVersion  = versionChange || ((!version.equals(previouslyDownloaedZipVersion)) &&  baseApplication.getSessionData().
                getGeneralDeclarationResponse().isZipMediaDownload());

        return isNewVersion;

    }



    private void takeActionForUnfinishedProcess(BaseGeneralDeclarationResponse generalDeclarationResponse) {

        zipHandler = getZipHandler(generalDeclarationResponse);

        // Each flag is false when its step has finished or used up its retries, and the else-if
        // chain below runs only the first true one, in download, extract, delete order. For
        // example, after a failed extraction zipDidntExtract has marked download completed, so the
        // next call goes straight to extractFile.
        boolean download = shouldActionRetry(zipHandler, "startZipDownloading");
        boolean extract = shouldActionRetry(zipHandler, "OnZipExtractionFinished");
        boolean delete = shouldActionRetry(zipHandler, "deleteUnzippedFiles");

        if (download) {
            //download
            LoggingHelper.d("downloading file");
            downloadFile();
        }
        else if (extract) {
            //extract
            LoggingHelper.d("extracting zip");
            extractFile();
        }
        else if (delete) {
            //delete
            LoggingHelper.d("deleting extracted files");
            deleteFiles();
        }
        else if (!extract && !download && !delete) {
            //mark process complete
            LoggingHelper.d("finishing process");
            // This is reached when each step is either completed or out of retries, so a process
            // whose steps all exhausted their retries also gets marked complete.
            markProcessComplete(zipHandler);
        }
        else {
            //this program point is never reached
            LoggingHelper.d("no action, shouldnt get here");
        }

    }



    /**Checks if a zip process action should be tried again. Use this method before taking any action on the zip file
     * @param action
     * @return true if we should try the action again, false if 10 retries were already attempeted
     */
    private boolean shouldActionRetry(MediaZipHandler zipHandler, String action) {

        //retry only if not already retried 10 times
        int retryCount = zipHandler.getActionCount(baseApplication, action);
        LoggingHelper.d("retryCount = " + retryCount);
        // Returns false when the stored count has reached MAX_RETRY_ATTEMPTS_FOR_ACTION or equals
        // the ACTION_COMPLETED_SUCCESSFULLY marker; any other value means the step is still due.
        return !(retryCount >= MediaZipHandler.MAX_RETRY_ATTEMPTS_FOR_ACTION || retryCount == MediaZipHandler.ACTION_COMPLETED_SUCCESSFULLY);

    }

    /**Marks the process as done
     *
     * @param zipHandler
     */
    private void markProcessComplete(MediaZipHandler zipHandler) {
        LoggingHelper.entering();
        // Writing the version marker makes isDownloadNewMediaZipFile return false on later starts,
        // except on a first start-up.
        writeExtractionResultToDisk(true, ALL_ACTIONS_COMPLETED_SUCCESSFULLY);
    }


    protected void writeExtractionResultToDisk(boolean wasSuccessful, String currentAction) {
        if (wasSuccessful) {
            baseApplication.writeToDisk(BaseApplication.FILENAME, "zipExtractedInPase", "true");
            //remember the app version for which the media zip was handled; a failed step is
            //tried again on the next start
            String versionName = baseApplication.getAppVersionName();
            baseApplication.writeToDisk(BaseApplication.FILENAME, versionName, versionName);
        } else {
            baseApplication.writeToDisk(BaseApplication.FILENAME, "zipExtractedInPase", "false");
            markFailurePointInProcess(currentAction);
        }
    }


    private void markFailurePointInProcess(String s) {
        LoggingHelper.d("action: " + s);
        // OnDownloadFinished counts as a download failure. A name not listed here leaves only the
        // "false" flag written, with no counter changed.
        if (s.equals("startZipDownloading") || s.equals("OnDownloadFinished")) {
            //zip didn't download successfully. set appropriate fields in shared preferences
            zipDidntDownload();

        } else if (s.equals("OnZipExtractionFinished")) {
            zipDidntExtract();
        } else if (s.equals("deleteUnzippedFiles")) {
            extractedFilesWerentDeleted();
        }
    }

    private void extractedFilesWerentDeleted() {
        LoggingHelper.entering();
        //download and extract shouldn't run again
        //retry deleting
        String value = zipHandler.incrementPreviousValue(baseApplication, "deleteUnzippedFiles");
        // The incremented count is written back under the same key that shouldActionRetry passes
        // to getActionCount. The writes that follow mark download and extract completed, so the
        // next start retries only the delete.
        baseApplication.writeToDisk(BaseApplication.FILENAME, "deleteUnzippedFiles", value);

        //set download and extract to alway be done
        baseApplication.writeToDisk(BaseApplication.FILENAME, "OnZipExtractionFinished", String.valueOf(MediaZipHandler.ACTION_COMPLETED_SUCCESSFULLY));
        baseApplication.writeToDisk(BaseApplication.FILENAME, "startZipDownloading", String.valueOf(MediaZipHandler.ACTION_COMPLETED_SUCCESSFULLY));
    }

    private void zipDidntExtract() {
        LoggingHelper.entering();
        //download shouldn't run again
        //retry extracting
        String value = zipHandler.incrementPreviousValue(baseApplication, "OnZipExtractionFinished");
        baseApplication.writeToDisk(BaseApplication.FILENAME, "OnZipExtractionFinished", value);

        //set download to be complete, rather than retry it
        baseApplication.writeToDisk(BaseApplication.FILENAME, "startZipDownloading", String.valueOf(MediaZipHandler.ACTION_COMPLETED_SUCCESSFULLY));

    }

    private void zipDidntDownload() {
        LoggingHelper.entering();
        //retry downloading
        String value = zipHandler.incrementPreviousValue(baseApplication, "startZipDownloading");
        baseApplication.writeToDisk(BaseApplication.FILENAME, "startZipDownloading", value);
    }


    private void downloadFile() {

        BaseGeneralDeclarationResponse generalDeclarationResponse = baseApplication.getSessionData().getGeneralDeclarationResponse();

        zipHandler.setZipLength(generalDeclarationResponse.getZipFileLength());
        // Returns at once with no result. The outcome is handled when the ZipProcess from
        // getZipProcessCallback receives onDone.
        zipHandler.startZipDownloading();
    }

    private void extractFile() {

        String filePath = zipHandler.getMediaZipFileDestinationFolder();
        zipHandler.startExtracting(true, filePath);

    }

    private void deleteFiles() {
        LoggingHelper.entering();
        zipHandler.deleteUnzippedFiles(new Callback() {
            @Override
            public void onFinish(Object response) {

                // The response is unboxed to boolean, so it must be a non-null Boolean.
                boolean success = (boolean) response;

                if (success) {
                    zipHandler.finishedDownloadingAndAddingToCache();
                } else {
                    zipHandler.zipHandlingAborted("deleteUnzippedFiles");
                }

            }
        });
    }

    private MediaZipHandler getZipHandler(BaseGeneralDeclarationResponse generalDeclarationResponse) {

        // A new handler is made for each call, bound to a callback that writes results through
        // this instance.
        MediaZipHandler zipHandler = new MediaZipHandler(baseApplication,
                generalDeclarationResponse.getMediaServer(), generalDeclarationResponse.getZipFilePath(), getZipProcessCallback());

        zipHandler.setZipLength(generalDeclarationResponse.getZipFileLength());

        return zipHandler;
    }

    private MediaZipHandler.ZipProcess getZipProcessCallback() {
        return new MediaZipHandler.ZipProcess() {


            @Override
            public void onProgressUpdate(int progress) {

                LoggingHelper.d("onProgressUpdate" + progress);

                if (onZipProccessListener != null)
                    onZipProccessListener.onZipProcessUpdate(progress);
            }

            @Override
            public void onDone(boolean success, String errorExplenation) {
                LoggingHelper.d("onDone" + errorExplenation);

                // errorExplenation also serves as the failed step's name. On failure it must be
                // non-null, and only the names matched in markFailurePointInProcess change a
                // counter.
                writeExtractionResultToDisk(success, errorExplenation);

                if (onZipProccessListener != null) {
                    // Always true whatever success was; the outcome is kept only in what was
                    // written to disk.
                    onZipProccessListener.onZipProcessDone(true);
                }
            }
        };
    }
}
