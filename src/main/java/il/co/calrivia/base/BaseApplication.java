/*
 * Base Application that holds process-wide state: a static reference to itself set in onCreate,
 * the current activity, the session data and a preferences handler behind the disk helpers. It
 * builds and resets a list of singleton managers, each fetched through its getInstance with this
 * application. It decides when to restart after idle time by comparing stored timestamps with the
 * restart limit from the general declaration. A restart launches the startup activity named by the
 * subclass and then ends the process. It also schedules delayed retries of server requests and
 * reads package and task information.
 */
package il.co.calrivia.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import il.co.calrivia.R;
import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.analytics.AnalyticsManager;
import il.co.calrivia.analytics.GoogleAnalyticsManager;
import il.co.calrivia.data.SessionData;
import il.co.calrivia.managers.BaseAppManager;
import il.co.calrivia.managers.BaseDeepLinkManager;
import il.co.calrivia.managers.BaseDialogManager;
import il.co.calrivia.managers.BaseFacebookManager;
import il.co.calrivia.managers.BaseManager;
import il.co.calrivia.managers.BasePaymentManager;
import il.co.calrivia.managers.BaseRequestManager;
import il.co.calrivia.managers.BaseStartUpManager;
import il.co.calrivia.managers.ConnectionManager;
import il.co.calrivia.managers.FragmentManager;
import il.co.calrivia.managers.LocalStorageManager;
import il.co.calrivia.managers.SystemServicesManager;
import il.co.calrivia.managers.TimeManager;
import il.co.calrivia.managers.UserAccountManager;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseGeneralDeclarationResponse;
import il.co.calrivia.utils.FileUtils;
import il.co.calrivia.utils.LoggingHelper;
import il.co.calrivia.utils.NumberUtils;
import il.co.calrivia.utils.SharedPreferencesHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseApplication extends Application {
    /**
     * Null until onCreate runs; getApp returns this static reference.
     */
    static BaseApplication app = null;
    private BaseFragmentActivity currentActivity;
    private SessionData sessionData;
    private List<BaseManager> managers;
    private SharedPreferencesHandler preferenceHandler;
    public static final String FILENAME = "BaseApplication";
    private static final String APP_VERSION = "appVersion";
    /**
     * Fallback retry delay in milliseconds, used when no general declaration is loaded.
     */
    private final static int DELAY_BETWEEN_REQUESTS = 1500;
    private static final String RESTART_TIME_LAST_REQUEST = "restartTimeOnLastRequest";
    private static final String RESTART_TIME_IN_BACKGROUND = "restartTimeInBackground";

    public enum AppState {FOREGROUND, BACKGROUND, CLOSED}

    public String getApplciationName() {
        return getAppResource().getString(R.string.app_name);
    }

    public abstract Resources getAppResource();

    public static BaseApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static reference and the preferences handler are both set here, so getApp and the
        // disk helpers work only after onCreate.
        app = this;
        preferenceHandler = new SharedPreferencesHandler(this);
    }

    public String getBaseHostUrl() {
        return BaseRequestManager.BASE_URL_HOST;
    }


    /**
     * Requires managers to be built already, through getManagers or initManagers. Each reset
     * clears that manager's static instance, so the initManagers call that follows builds fresh
     * ones via getInstance.
     */
    public void resetManagers() {
        for (BaseManager manager : managers) {
            manager.reset();
        }
        initManagers();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
        // from the start.
        MultiDex.install(this);
    }

    public boolean restartIfTimePassed() {
        boolean appRestarted = false;

        if (BaseApplication.getApp().getSessionData() == null) {
            return appRestarted;
        }
        String generalFileName = "file_name_general_declaration ";
        String generalDeclarationKey = "is_general_declaration ";

        BaseGeneralDeclarationResponse generalDeclarationRes = BaseApplication.getApp().getSessionData().getGeneralDeclarationResponse();
        String isGeneralDeclaration = BaseApplication.getApp().readFromDisk(generalFileName, generalDeclarationKey);
        // True only when the stored string is exactly "true".
        boolean appRestartFromDisk = isGeneralDeclaration != null && isGeneralDeclaration.equals("" + true);

        // Missing declaration with the disk flag set: store "false" first so the next launch does
        // not repeat this restart. restartApp ends the process, so the code below is not reached
        // here.
        if (generalDeclarationRes == null && appRestartFromDisk) {
            BaseApplication.getApp().writeToDisk(generalFileName, generalDeclarationKey, "" + false);
            appRestarted = true;
            restartApp();
        } else if (generalDeclarationRes == null && !appRestartFromDisk) {
            return appRestarted;
        }

        // Compared directly with millisecond differences below, so this limit is in milliseconds.
        int restartTime = BaseApplication.getApp().getSessionData().getGeneralDeclarationResponse().getRestartOnIdle();

        long requestTime = NumberUtils.getLongFromString(getSharedPreferences().readFromDisk(FILENAME, RESTART_TIME_LAST_REQUEST));
        long restartTimePassed = NumberUtils.getLongFromString(getSharedPreferences().readFromDisk(FILENAME, RESTART_TIME_IN_BACKGROUND));
        long currentTime = System.currentTimeMillis();
        // Example: limit 60000, last request at 100000, background at 150000, now 200000. Then
        // 200000 − 100000 = 100000 exceeds 60000 and the background time is non-zero, so the app
        // restarts. A background time of 0 blocks a restart whatever the last request time.
        if (((currentTime - requestTime) > restartTime || (currentTime - restartTimePassed) > restartTime) && restartTimePassed != 0) {
            appRestarted = true;
            restartApp();
        }
        return appRestarted;
    }

    /**
     * Stores the current epoch milliseconds; restartIfTimePassed restarts only while this value is
     * non-zero.
     */
    public void saveTimeToRestartInBackground() {
        getSharedPreferences().writeToDisk(FILENAME, RESTART_TIME_IN_BACKGROUND, String.valueOf(System.currentTimeMillis()));

    }

    /**
     * Called on every restart so the relaunched app does not find an old background time and
     * restart again.
     */
    public void deleteTimeToRestartInBackground() {
        getSharedPreferences().removeFromDisk(FILENAME, RESTART_TIME_IN_BACKGROUND);
    }

    /**
     * Stores the current epoch milliseconds; restartIfTimePassed measures idle time from this
     * point.
     */
    public void saveTimeToRestartOnLastRequest() {
        getSharedPreferences().writeToDisk(FILENAME, RESTART_TIME_LAST_REQUEST, String.valueOf(System.currentTimeMillis()));

    }

    public void restartApp() {
        restartApp(null);
    }

    /**
     * startActivity is issued before System.exit(2) ends the process, so the launch request
     * already rests with the system when the process dies.
     */
    public void restartApp(Bundle bundle, Uri deepLink) {
        deleteTimeToRestartInBackground();
        launchStartupActivity(bundle, deepLink);
        System.exit(2);
    }

    public void restartApp(Bundle bundle) { restartApp(bundle, null); }

    protected abstract String getActivityClassName();

    protected void launchStartupActivity(Bundle bundle, Uri deepLink) {
        Intent startupIntent = new Intent();
        startupIntent.setClassName(this, getActivityClassName());
        // NEW_TASK is needed because an Application context, not an Activity, starts the activity.
        // CLEAR_TOP with SINGLE_TOP reuses an existing startup activity and drops the activities
        // above it.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
        flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        flags |= Intent.FLAG_ACTIVITY_SINGLE_TOP;
        startupIntent.addFlags(flags);
        // Put under "bundle" even when it is null; the deep link is set as the intent data only
        // when one is given.
        startupIntent.putExtra("bundle", bundle);
        if (deepLink != null)
            startupIntent.setData(deepLink);
        startActivity(startupIntent);
    }


    /**
     * List order is the order in which resetManagers resets them. Each getter returns that class's
     * singleton, so repeated calls add the same objects.
     */
    protected void initManagers() {
        managers = new ArrayList<BaseManager>();
        managers.add(getConnectionManager());
        managers.add(getLocalStorageManager());
        managers.add(getAppManager());
        managers.add(getDialogManager());
        managers.add(getPaymentManager());
        managers.add(getStartUpManager());
        managers.add(getTimeManager());
        managers.add(getRequestManager());
        managers.add(getAnalyticsManager());
        managers.add(getGoogleAnalyticsManager());
        managers.add(getFacebookManager());
        managers.add(getUserAccountManager());
        managers.add(getDeepLinkManager());
        managers.add(getSystemServicesManager());
    }


    /**
     * Builds the list on first use.
     */
    public List<BaseManager> getManagers() {
        if (managers == null) {
            initManagers();
        }
        return managers;
    }

    public LocalStorageManager getLocalStorageManager() {
        return LocalStorageManager.getInstance(this);
    }

    public ConnectionManager getConnectionManager() {
        return ConnectionManager.getInstance(this);
    }

    public GoogleAnalyticsManager getGoogleAnalyticsManager() {
        return GoogleAnalyticsManager.getInstance(this);
    }

    public UserAccountManager getUserAccountManager() {
        return UserAccountManager.getInstance(this);
    }

    public BaseAppManager getAppManager() {
        return BaseAppManager.getInstance(this);
    }

    public BasePaymentManager getPaymentManager() {
        return BasePaymentManager.getInstance(this);
    }

    public BaseDialogManager getDialogManager() {
        return BaseDialogManager.getInstance(this);
    }

    public BaseRequestManager getRequestManager() {
        return BaseRequestManager.getInstance(this);
    }

    public BaseStartUpManager getStartUpManager() {
        return BaseStartUpManager.getInstance(this);
    }

    public TimeManager getTimeManager() {
        return TimeManager.getInstance(this);
    }

    public BaseFacebookManager getFacebookManager() {
        return BaseFacebookManager.getInstance(this);
    }

    public AnalyticsManager getAnalyticsManager() {
        return AnalyticsManager.getInstance(this);
    }

    public BaseDeepLinkManager getDeepLinkManager() {
        return BaseDeepLinkManager.getInstance(this);
    }

    public SystemServicesManager getSystemServicesManager() {
        return SystemServicesManager.getInstance(this);
    }

    public FragmentManager getFragmentManager() {
        return FragmentManager.getInstance(this);
    }

    public BaseFragmentActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(BaseFragmentActivity currentActivity) {
        this.currentActivity = currentActivity;
    }


    public boolean writeToDisk(String fileName, String key, String value) {
        return getSharedPreferences().writeToDisk(fileName, key, value);
    }

    public String readFromDisk(String fileName, String key) {
        return getSharedPreferences().readFromDisk(fileName, key);
    }

    public boolean removeFromDisk(String fileName, String key) {
        return getSharedPreferences().removeFromDisk(fileName, key);
    }

    public SharedPreferencesHandler getSharedPreferences() {
        return preferenceHandler;
    }

    /**
     * Returns "" if the package lookup fails; the exception is saved through FileUtils.
     */
    public String getAppVersionName() {
        String versionName = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            FileUtils.saveException(e, LoggingHelper.getMethodName());
        }
        return versionName;
    }

    public void saveAppVersion() {
        // Stores the version code, not the name, as a string; getAppVersionFromDisk reads it back
        // as an int.
        preferenceHandler.writeToDisk(FILENAME, APP_VERSION, "" + getAppVersionCode());
    }

    public int getAppVersionFromDisk() {
        return NumberUtils.getNumberFromStringInteger(preferenceHandler.readFromDisk(FILENAME, APP_VERSION));

    }

    public int getAppVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Stays 0 if the package lookup fails.
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            FileUtils.saveException(e, LoggingHelper.getMethodName());
        }
        return versionCode;
    }

    public SessionData getSessionData() {
        // Created on first access, so this returns a non-null SessionData unless setSessionData
        // stored null.
        if (sessionData == null) {
            sessionData = new SessionData();
        }
        return sessionData;
    }

    public BaseGeneralDeclarationResponse getGeneralDeclaration() {
        return BaseApplication.getApp().getSessionData().getGeneralDeclarationResponse();
    }

    public void setSessionData(SessionData sessionData) {
        this.sessionData = sessionData;
    }

    public void sendRetryRequest(final BaseServerRequest baseServerRequest) {
        // Uses the declaration's method timeout when one is loaded, otherwise 1500 ms.
        int delay = DELAY_BETWEEN_REQUESTS;
        if(BaseApplication.getApp().getSessionData().getGeneralDeclarationResponse()!=null) {
            delay = BaseApplication.getApp().getSessionData().getGeneralDeclarationResponse().getMethodTimeout();
        }

        // Each call creates a new Timer with its own thread, so the request is added to the queue
        // on that thread after the delay, not on the caller's thread.
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                BaseApplication.getApp().getRequestManager().addToRequestQueue(baseServerRequest);

            }
        };
        timer.schedule(timerTask, delay);
    }

    /**
     * CLOSED is checked first; it calls both task checks and holds only when neither finds the
     * app. Otherwise BACKGROUND is reported when another task belongs to the app, and FOREGROUND
     * in every other case.
     */
    public static AppState getAppState(Context context) {
        if (isAppClosed(context))
            return AppState.CLOSED;
        if (isAppInBackground(context))
            return AppState.BACKGROUND;
        else
            return AppState.FOREGROUND;
    }

    public static boolean isAppInForeground(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is fetched; the app counts as foreground when that task's top
        // activity is in this package, and false is returned for an empty list.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks.isEmpty())
            return false;
        else
            return tasks.get(0).topActivity.getPackageName().equals(packageName);
    }

    public static boolean isAppInBackground(Context context) {
        final android.app.ActivityManager activityManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for as many tasks as the system will give, then compares package names without
        // regard to case.
        final List<android.app.ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        // The top task is skipped; the app counts as backgrounded if any other task belongs to it
        for (int i = 0; i < recentTasks.size(); i++) {
            if (i == 0)
                continue;
            if (recentTasks.get(i).topActivity.getPackageName().toString().equalsIgnoreCase(context.getPackageName().toString()))
                return true;
        }
        return false;
    }

    public static boolean isAppClosed(Context context) {
        return !isAppInBackground(context) && !isAppInForeground(context);
    }

    public List<String> getPermissions(){
        List<String> list = new ArrayList<>();
        try {
            // GET_PERMISSIONS fills requestedPermissions with the permissions the manifest asks
            // for. That array is null when none are declared, so the list stays empty.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);

            if(info.requestedPermissions!=null) {
                for (String permission : info.requestedPermissions) {
                    list.add(permission);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return  list;
    }
}
