/*
 * Launches system-level actions for the app through Android intents and services: social profiles,
 * navigation, sharing, the phone dialer, one-shot broadcast alarms, a developer dialog, and
 * mailing the recorded API call log. Most launches go through the activity returned by
 * baseApplication.getCurrentActivity(), so they need a live activity. Content pages are fetched
 * with a GetContentServerRequest queued on the request manager. On success a regular page is
 * pushed as a fragment with its data in the arguments, while a PDF page is downloaded on a
 * background task that then pushes a PDF viewer. One instance is cached statically until reset
 * clears it.
 */
package il.co.calrivia.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.data.ApiCallLog;
import il.co.calrivia.dialog_fragments.DevelopersDialog;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.fragments.ContentPageFragment;
import il.co.calrivia.fragments.PdfViewerFragment;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.GetContentServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.GetContentResponse;
import il.co.calrivia.utils.ActivityUtils;
import il.co.calrivia.utils.FileUtils;
import il.co.calrivia.utils.LoggingHelper;
import il.co.calrivia.utils.zip_handeling.MediaZipHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SystemServicesManager extends BaseManager {
    /**
     * Sentinel for startShareActivity: this value means a plain startActivity with no result
     * expected.
     */
    private static final int NO_REQUEST_CODE = -1;
    private static SystemServicesManager systemServicesManager;
    public static final String APP_PACKAGE_EXTRA = "appPackage";

    protected SystemServicesManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    @Override
    public void reset() {
        systemServicesManager = null;
    }

    public static SystemServicesManager getInstance(BaseApplication baseApplication) {
        if (systemServicesManager == null) {
            systemServicesManager = new SystemServicesManager(baseApplication);
        }
        return systemServicesManager;
    }

    public void startInstagram(String instagramPage) {
        if (userHasInstagramApp(baseApplication)) {
            startViewIntent("instagram://user?username=" + instagramPage);
        } else {
            startViewIntent("http://www.instagram.com/" + instagramPage);
        }
    }

    public void startFacebook(String facebookUserName) {
        try {
            startViewIntent("fb://page/" + facebookUserName);
        } catch (Exception e) {
            startViewIntent("http://www.facebook.com/" + facebookUserName);
        }
    }

    /**
     * Any failure, such as no activity that can handle the URL, is swallowed, so this returns
     * normally even when nothing opened. FLAG_ACTIVITY_NEW_TASK is added before the launch.
     */
    private void startViewIntent(String url) {
        try {
            Intent viewIntent =
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            baseApplication.getCurrentActivity().startActivity(viewIntent);
        } catch (Exception e) {
        }
    }

    public void openNavigationApp(Location myPosition) {
        try {
            String wazeUrl = "waze://?ll=" + myPosition.getLatitude() + "," + myPosition.getLongitude() + "&navigate=yes";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(wazeUrl));
            baseApplication.getCurrentActivity().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            String googleNavigationUrl = "google.navigation:q=" + myPosition.getLatitude() + "," + myPosition.getLongitude();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleNavigationUrl));
            baseApplication.getCurrentActivity().startActivity(intent);
        }
    }

    public void startShareActivity(String share_subject, String share_message, int requestCode) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, share_subject);
        share.putExtra(Intent.EXTRA_TEXT, share_message);

        // With a real request code, the result comes back to the current activity's
        // onActivityResult under that code.
        if (requestCode == NO_REQUEST_CODE) {
            baseApplication.getCurrentActivity().startActivity(share);
        } else {
            baseApplication.getCurrentActivity().startActivityForResult(share, requestCode);
        }
        ActivityUtils.removeLastChosenSendActivity(baseApplication.getBaseContext());
    }


    public void startShareActivity(String share_subject, String share_message) {
        startShareActivity(share_subject, share_message, NO_REQUEST_CODE);
    }

    public void startDefaultSystemShareActivity(String share_subject, String share_message) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, share_subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, share_message);
        sendIntent.setType("text/plain");
        // createChooser makes the system show its picker every time instead of reusing a default
        // app; the empty string is passed as the picker title.
        baseApplication.getCurrentActivity().startActivity(Intent.createChooser(sendIntent, ""));
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call; the new-task
     * flag lets a non-activity context start it. For example, 123 becomes tel:123.
     */
    public void openDialer(Context context, String phoneNumber) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        context.startActivity(callIntent);
    }

    /**
     * When the package manager has no entry for com.instagram.android it throws
     * NameNotFoundException; the stack trace is printed and false is returned.
     */
    public static Boolean userHasInstagramApp(Context context) {
        Boolean temp = true;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo("com.instagram.android", 0);
            if (info.toString().equals("com.instagram.android")) {
                temp = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            temp = false;
        }
        return temp;
    }

    /**
     * The receiver name is used as the broadcast action. With delay 5000 the trigger is the offset
     * time plus 5 seconds, and RTC_WAKEUP wakes a sleeping device to deliver the broadcast.
     */
    public void startAlarmManager(int delay, String receiverName, Bundle bundle) {
        AlarmManager alarmManager = (AlarmManager) baseApplication.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent;
        int flagImmutable = PendingIntent.FLAG_IMMUTABLE;

        alarmIntent = createPendingIntent(baseApplication, receiverName, flagImmutable, bundle);
        LoggingHelper.d("action no repeat: " + receiverName);
        // One-shot alarm, delay in milliseconds from the current (offset) time
        alarmManager.set(AlarmManager.RTC_WAKEUP, TimeManager.getCurrentTimeWithOffestInMili(baseApplication) + delay, alarmIntent);
    }

    /**
     * The broadcast intent carries only an action and optional extras, with request code 0.
     * PendingIntents are matched through Intent.filterEquals, which ignores extras, so one built
     * with a null bundle refers to the same alarm as one built with extras; cancelAlarmManager
     * depends on this.
     */
    public PendingIntent createPendingIntent(Context appContexst, String action, int pendingIntentFlag, Bundle intentBundle) {
        Intent intent = new Intent(action);
        if (intentBundle != null) {
            intent.putExtras(intentBundle);
        }

        return PendingIntent.getBroadcast(appContexst, 0, intent, pendingIntentFlag);
    }

    public void cancelAlarmManager(String action) {
        AlarmManager alarmManager = (AlarmManager) baseApplication.getSystemService(Context.ALARM_SERVICE);
        // Cancels the alarm and the pending intent itself.

        PendingIntent pendingIntent = this.createPendingIntent(baseApplication, action, PendingIntent.FLAG_IMMUTABLE, null);
        // The alarm is removed first and then the token is cancelled, so a later getBroadcast for
        // this action creates a new PendingIntent.
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    public void showDevelopersDialog() {
        DevelopersDialog developersDialog = new DevelopersDialog();
        baseApplication.getCurrentActivity().launchDialog(developersDialog);
    }

    private void sendEmail(File file) {
        LoggingHelper.entering();
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // No recipients are preset, so the user enters the address in the mail app.
        String aEmailList[] = {};
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Api calls log");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "APi calls log");
        // A file URI may not leave the app: the file goes out as a content URI the mail app may read.
        Uri uri = FileProvider.getUriForFile(baseApplication, baseApplication.getPackageName() + ".fileprovider", file);
        LoggingHelper.d("uri:" + uri);
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI. The authority, the package name plus
        // .fileprovider, must match a FileProvider declared in the manifest, or getUriForFile
        // throws.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            baseApplication.getCurrentActivity().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            // The toast appears as soon as the chooser starts, before the user picks an app or
            // sends anything.
            Toast.makeText(baseApplication, "email sent", Toast.LENGTH_SHORT).show();
        } catch (android.content.ActivityNotFoundException ex) {
            FileUtils.saveException(ex, LoggingHelper.getMethodName());
            Toast.makeText(baseApplication, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private File createFile() {
        File file = null;
        try {
            file = FileUtils.createFile("api calls log.txt");
            // Log lines are written only when the file is writable, each entry's toString followed
            // by CRLF. On IOException the error is saved and the file is still returned, possibly
            // empty or partly written.
            if (file.canWrite()) {
                FileWriter fwriter_obj = new FileWriter(file);
                BufferedWriter buffered_obj = new BufferedWriter(fwriter_obj);
                for (ApiCallLog apiCallLog : baseApplication.getRequestManager().getApiCallsLog()) {
                    buffered_obj.write(apiCallLog.toString());
                    buffered_obj.write("\r\n");
                }
                buffered_obj.flush();
                buffered_obj.close();
                LoggingHelper.d("close file");
            }
        } catch (IOException e) {
            FileUtils.saveException(e, LoggingHelper.getMethodName());
        }
        return file;
    }

    /**
     * The in-memory API call log is cleared whether or not a file was made or an email was
     * started. deleteOnExit only marks the file for removal when the VM exits, so the mail app can
     * still read it until then.
     */
    public void sendLogToEmail() {
        File file = createFile();
        if (file != null) {
            sendEmail(file);
        }
        baseApplication.getRequestManager().getApiCallsLog().clear();
        if (file != null) {
            file.deleteOnExit();
        }
    }

    public void pushContentPageFragment(final String contentId) {
        pushContentPageFragment(contentId, new PushFragmentOption());
    }

    public void pushContentPageFragment(final String contentId, final PushFragmentOption pushFragmentOption) {
        pushContentPageFragment(contentId, pushFragmentOption, new ContentPageFragment());
    }

    /**
     * Every content-page overload that takes an id ends here. On failure the listener does
     * nothing, so the screen stays as it is.
     */
    public void pushContentPageFragment(final String contentId, final PushFragmentOption pushFragmentOption, final BaseFragment baseFragment) {
        GetContentServerRequest getContentServerRequest = new GetContentServerRequest(contentId, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String methodName, BaseServerRequest baseServerRequest, BaseServerRequestResponse baseServerRequestResponse) {
                GetContentResponse getContentResponse = (GetContentResponse) baseServerRequestResponse;
                // PDF pages skip the passed fragment and option; FileDownloader later pushes the
                // viewer with a default option.
                if(getContentResponse.getContentPage().isPdf()){
                    downloadPdfFile(getContentResponse.getContentPage().getUrl());
                }else {
                    Bundle fragmentParams = new Bundle();
                    // The content page is stored as Serializable under the fragment's key,
                    // replacing any arguments the fragment had.
                    fragmentParams.putSerializable(ContentPageFragment.KEY_CONTENT_PAGE_RESPONSE, getContentResponse.getContentPage());
                    baseFragment.setArguments(fragmentParams);
                    baseApplication.getCurrentActivity().pushFragment(baseFragment, pushFragmentOption);
                }
            }

            @Override
            public void onFailure(String methodName, BaseServerRequest baseServerRequest, BaseServerRequestResponse.ServerRequestFailureResponse failureResponse) {

            }
        });
        baseApplication.getRequestManager().addToRequestQueue(getContentServerRequest);

    }

    public void pushContentPageFragment(final Bundle bundle) {
        pushContentPageFragment(bundle, new ContentPageFragment(), new PushFragmentOption());
    }

    public void pushContentPageFragment(final Bundle bundle, final PushFragmentOption pushFragmentOption) {
        pushContentPageFragment(bundle, new ContentPageFragment(), pushFragmentOption);
    }

    /**
     * Unlike the other bundle overloads, this one always pushes with a default PushFragmentOption.
     */
    public void pushContentPageFragment(final Bundle bundle, final BaseFragment baseFragment) {
        baseFragment.setArguments(bundle);
        baseApplication.getCurrentActivity().pushFragment(baseFragment, new PushFragmentOption());

    }

    public void pushContentPageFragment(final Bundle bundle, final BaseFragment baseFragment, final PushFragmentOption pushFragmentOption) {
        baseFragment.setArguments(bundle);
        baseApplication.getCurrentActivity().pushFragment(baseFragment, pushFragmentOption);
    }

    private void downloadPdfFile(String url) {
       // The task gets the URL and a file name made of the application name plus .pdf; for
       // example, Foo becomes Foo.pdf.
       new DownloadFile().execute(url,baseApplication.getApplciationName()+".pdf");
    }

    private class DownloadFile extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            MediaZipHandler mediaZipHandler = new MediaZipHandler(baseApplication);
            // The folder is created if it is missing and the target file is created empty;
            // failures are only printed, and the download still runs.
            File extStorageDirectory = mediaZipHandler.getAppFilesDirectory("testthreepdf");
            extStorageDirectory.mkdir();
            File file = new File(extStorageDirectory, fileName);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileDownloader.downloadFile(fileUrl, file,baseApplication);
            return null;
        }
    }

    public static class FileDownloader {
        /**
         * 1024 * 1024 = 1,048,576 bytes, the size of the copy buffer.
         */
        private static final int MEGABYTE = 1024 * 1024;

        /**
         * The second argument is the target file itself; FileOutputStream opens it and truncates
         * any existing content.
         */
        public static void downloadFile(String fileUrl, File directory, BaseApplication baseApplication) {
            try {
                URL url = new URL(fileUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                FileOutputStream fileOutputStream = new FileOutputStream(directory);
                urlConnection.getContentLength();

                byte[] buffer = new byte[MEGABYTE];
                int bufferLength = 0;
                // read returns -1 at the end of the stream, which ends the loop; each chunk of up
                // to one MiB is written as it is read.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bufferLength);
                }
                fileOutputStream.close();
                // The viewer is pushed only after the whole body is copied; any exception is
                // printed and skips the push.
                baseApplication.getCurrentActivity().pushFragment(new PdfViewerFragment(), new PushFragmentOption());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
