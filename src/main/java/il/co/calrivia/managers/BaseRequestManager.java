/*
 * Sends server requests through a single Volley queue backed by an Apache HTTP client, so cookies
 * persist across requests, and turns each reply into dialogs, progress handling and listener
 * callbacks. addToRequestQueue prepares a BaseServerRequest (tag, user agent, token, timeout,
 * retry count), records it by method name and attaches one shared done-listener. That listener
 * drops the record, hides the progress bar, forwards successes to registered listeners and shows
 * alerts. Failure dialogs map the server's error id to login-error listeners or an app restart
 * using lists from the general declaration response, and retries are resubmitted after a fixed
 * delay.
 */
package il.co.calrivia.managers;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.Volley;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.data.ApiCallLog;
import il.co.calrivia.dialog_fragments.BaseDialogFragment;
import il.co.calrivia.intefraces.IWebView;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseGeneralDeclarationResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.utils.DialogButton;
import il.co.calrivia.utils.LoggingHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.CookieStore;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie2;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * {@link il.co.calrivia.managers.BaseRequestManager} - base request manager
 * this manager contains {@link com.android.volley.RequestQueue} for send request to server
 * created through {@link com.android.volley.toolbox.Volley}.
 * the ApiCall {@link il.co.calrivia.server_requests.BaseServerRequest}
 */
public class BaseRequestManager extends BaseManager implements IWebView {
    /**
     * Translation key for the failure dialog's default body, used when the failure carries no
     * non-empty content.
     */
    private static final String KEY_ALERT_NO_ACCESS_TO_SERVER = "alert_no_access_to_server";
    /**
     * Delay in milliseconds before sendRetryRequest queues a request again.
     */
    private static final int DELAY_BETWEEN_REQUESTS = 1500;
    /**
     * request timeout in milliseconds, used when no general declaration is loaded
     */
    private static final int DEFAULT_TIMEOUT = 40 * 1000;
    /**
     * Created lazily by getInstance; reset clears it so the next getInstance call builds a new
     * manager.
     */
    private static BaseRequestManager sInstance;
    public static final String HOST_URL_KEY = "hostUrl";
    /**
     * for request token
     */
    private static final String TOKEN_KEY = "applicationToken";
    /**
     * Replaced in init with the application's host URL; getBaseHostUrl returns this value.
     */
    public static String BASE_URL_HOST = "";

    public static final String SERVER_VERSION = "1.6/";
    public static final String SERVER_VERSION_NAME = "1.6";

    private RequestQueue mRequestQueue;
    /**
     * In-flight requests keyed by method name; a second request with the same name replaces the
     * first, and the entry is removed when the shared listener reports success or failure.
     */
    private HashMap<String, BaseServerRequest> baseServerRequestMap;
    /**
     * Only successful replies are forwarded to these listeners.
     */
    private List<OnServerRequestDoneListener> onServerRequestDoneListenerList;
    private Set<OnLoginErrorRequestListener> onLoginErrorRequestListenersSet;
    private Set<OnDialogErrorClickListener> onDialogErrorClickListenersSet;
    private List<ApiCallLog> apiCallsLog;
    /**
     * Default Volley tag for untagged requests and the file name under which the base URL is read
     * from disk.
     */
    public static final String FILENAME;
    /**
     * Created together with the queue in getRequestQueue, so the cookie methods need a queue to
     * have been built first.
     */
    private AbstractHttpClient httpClient;
    public static final String SERVER_HOST_URL_FILE_NAME = "serverUrl";
    public static final String BASE_URL_MIDDLE = "/api/android/";
    public final static String FULL_BASE_URL;
    public String baseUrl;

    static {
        FILENAME = "BaseRequestManager";
        // Evaluated once when the class loads, so the assignment to BASE_URL_HOST in init does not
        // change it; getBaseUrl builds its own value from the application instead.
        FULL_BASE_URL = BASE_URL_HOST + BASE_URL_MIDDLE + SERVER_VERSION;
    }

    /**
     * Attached to every request sent through addToRequestQueue(BaseServerRequest, String); both
     * callbacks drop the request from the in-flight map and hide its progress bar.
     */
    private OnServerRequestDoneListener onServerRequestDoneListener = new OnServerRequestDoneListener() {
        @Override
        public void onSuccess(String tag, BaseServerRequest baseServerRequest, BaseServerRequestResponse baseServerRequestResponse) {
            LoggingHelper.d("REQUEST SUCCESS REGUEST NAME: " + baseServerRequest.getMethodName() + "CURRENT TIME: " + DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()));
            // Listeners are notified before the request leaves the map and before the success
            // alert is shown.
            notifyOnServerRequestDoneListeners(tag, baseServerRequest, baseServerRequestResponse);
            onFinishRequest(baseServerRequest);
            showMessage(baseServerRequest.isShowMessage(), baseServerRequestResponse.getMessage(), tag, true);
            LoggingHelper.d(baseServerRequest.getApiCallLog().toString());
        }

        @Override
        public void onFailure(String tag, BaseServerRequest baseServerRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {
            // When a request enables both, the error dialog and the generic message dialog can
            // both appear.
            onFinishRequest(baseServerRequest);
            if (baseServerRequest.isShowErrorMessage()) {
                showErrorMessage(baseServerRequest, serverRequestFailureResponse);
            }
            showMessage(baseServerRequest.isShowMessage(), serverRequestFailureResponse.getMessage(), tag, false);
        }

        private void onFinishRequest(BaseServerRequest baseServerRequest) {
            baseServerRequestMap.remove(baseServerRequest.getMethodName());
            hideProgressBar(baseServerRequest);
        }

        private void showMessage(boolean isShowMessage, String message, String tag, boolean isRequestSuccess) {
            if (isShowMessage) {
                baseApplication
                        .getDialogManager()
                        .showAlertDialog(message, tag, isRequestSuccess);
            }
        }

        private void hideProgressBar(BaseServerRequest baseServerRequest) {
            if (baseServerRequest.isShowProgressBar()) {
                baseApplication
                        .getDialogManager()
                        .hideProgressDialog(baseApplication);
            }
        }
    };

    public void addOnServerRequestDoneListener(OnServerRequestDoneListener onServerRequestDoneListener) {
        onServerRequestDoneListenerList.add(onServerRequestDoneListener);
    }

    public void removeOnServerRequestDoneListener(OnServerRequestDoneListener onServerRequestDoneListener) {
        onServerRequestDoneListenerList.remove(onServerRequestDoneListener);
    }

    @Override
    public void reset() {
        // Only the singleton reference is cleared.
        sInstance = null;
    }

    public String getUserAgentName() {
        // Produces the app name, then "/1.6/", then the platform's http.agent property in
        // parentheses.
        return baseApplication.getApplciationName() + "/" + SERVER_VERSION + "(" + System.getProperty("http.agent") + ")";
    }

    /**
     * provide instance of BaseRequestManager
     *
     * @param baseApplication provideApplicationObject
     * @return instance of BaseRequestManager
     */
    public static synchronized BaseRequestManager getInstance(BaseApplication baseApplication) {
        if (sInstance == null) {
            sInstance = new BaseRequestManager(baseApplication);
        }
        return sInstance;
    }

    /**
     * Registers a login-error listener, which notifyOnLoginErrorRequest calls; null is ignored.
     */
    public void addOnDialogErrorClickListener(OnLoginErrorRequestListener onDialogErrorClickListener) {
        if (onDialogErrorClickListener != null) {
            onLoginErrorRequestListenersSet.add(onDialogErrorClickListener);
        }
    }

    public void removeOnLoginErrorRequestListener(OnLoginErrorRequestListener onDialogErrorClickListener) {
        if (onDialogErrorClickListener != null) {
            onLoginErrorRequestListenersSet.remove(onDialogErrorClickListener);
        }
    }

    public void addOnDialogErrorClickListener(OnDialogErrorClickListener onDialogErrorClickListener) {
        // The set is null until init runs, and in that case the call does nothing.
        if (onDialogErrorClickListenersSet != null) {
            onDialogErrorClickListenersSet.add(onDialogErrorClickListener);
        }
    }

    public void removeOnDialogErrorClickListener(OnDialogErrorClickListener onDialogErrorClickListener) {
        if (onDialogErrorClickListenersSet != null) {
            onDialogErrorClickListenersSet.remove(onDialogErrorClickListener);
        }
    }

    protected BaseRequestManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    @Override
    public void init() {
        // Collections are created here rather than in the constructor, so init must run before
        // requests are queued or login-error listeners are added.
        BASE_URL_HOST = baseApplication.getBaseHostUrl();
        baseServerRequestMap = new HashMap<>();
        onServerRequestDoneListenerList = new ArrayList<>();
        apiCallsLog = new ArrayList<>();
        onLoginErrorRequestListenersSet = new HashSet<>();
        onDialogErrorClickListenersSet = new HashSet<>();
    }

    /**
     * Checks if the device has any active internet connection.
     *
     * @return true device with internet connection, otherwise false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                baseApplication
                        .getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and counts as offline; a network that exists but is not yet
        // connected also counts as offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    /**
     * {@link com.android.volley.RequestQueue} backed by an Apache http client,
     * so that cookies are kept between requests
     *
     * @return the shared request queue
     */
    private synchronized RequestQueue getRequestQueue() {
        // Built once; the thread-safe connection manager lets Volley's worker threads share the
        // one client, whose cookie store keeps cookies between requests.
        if (mRequestQueue == null) {
            HttpParams params = new BasicHttpParams();
            // set the protocol to transfer data and set the port to access the server
            SchemeRegistry schemeRegistry = new SchemeRegistry();

            // Plain HTTP on port 80 and HTTPS on 443, each using the default socket factory.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            schemeRegistry.register(new Scheme("https", socketFactory,
                    443));

            ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

            // Create an HttpClient.
            httpClient = new DefaultHttpClient(cm, params);
            mRequestQueue = Volley.newRequestQueue(BaseApplication.getApp().getApplicationContext(), new HttpClientStack(httpClient));
        }
        // Runs on every queue access, not only when the queue is first built.
        setCookie();
        return mRequestQueue;
    }

    private void setCookie() {
        httpClient.getCookieStore().addCookie(new BasicClientCookie2("cookie", ""));
    }

    public CookieStore getCookieStore() {
        return httpClient.getCookieStore();
    }

    @Override
    public List<Cookie> getCocCookieList() {
        return getCookieStore().getCookies();
    }

    @Override
    public String getBaseHostUrl() {
        return BASE_URL_HOST;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // A null or empty tag falls back to FILENAME, so cancelPendingRequests(FILENAME) can reach
        // untagged requests.
        request.setTag(TextUtils.isEmpty(tag) ? FILENAME : tag);
        getRequestQueue().add(request);
    }

    public void addToRequestQueue(BaseServerRequest baseServerRequest) {
        // Uses the dialog manager's progress-bar tag as the request tag.
        addToRequestQueue(baseServerRequest, BaseDialogManager.PROGRESS_BAR);
    }

    /**
     * {@link Request#setTag(Object)}
     * after set up the request added to {@link com.android.volley.RequestQueue}
     * if the server return error turn again
     */
    public synchronized void addToRequestQueue(final BaseServerRequest baseServerRequest, String tag) {
        // When the request's options ask for it, the application may restart before the request is
        // queued.
        boolean willHasImportantMessages = baseServerRequest.getOptionsRequest().isCheckRestartApp();
        if (tag == null) {
            tag = "";
        }
        // A null tag becomes an empty string, which is also handed to the progress and message
        // dialogs.
        baseServerRequest.setTag(tag);
        baseServerRequest.setUserAgent(getUserAgentName());
        if (willHasImportantMessages) {
            baseApplication.restartIfTimePassed();
        }
        if (baseServerRequest.getOptionsRequest().isShowProgressDialog()) {
            showRequestView(baseServerRequest, tag);
        }
        //add on server request done listener
        baseServerRequest.addOnServerRequestDoneListener(onServerRequestDoneListener);
        // Registered by method name before sending, which sendRetry and
        // isRequestsShownProgressBarEmpty rely on.
        baseServerRequestMap.put(baseServerRequest.getMethodName(), baseServerRequest);

        // The retry budget comes from the general declaration response, or 3 when none is loaded;
        // requests that opt out get 0.
        int maxRetryCount = baseServerRequest.getOptionsRequest().isShouldRetry() ? getMaxRetryRquest() : 0;
        baseServerRequest.setMaxSendRetryRequest(maxRetryCount);
        baseServerRequest.addRetry();

        baseApplication.saveTimeToRestartOnLastRequest();

        // The session token is added as a parameter only when one exists.
        if (baseApplication.getSessionData().hasApplicationToken()) {
            baseServerRequest.addParam(TOKEN_KEY, baseApplication.getSessionData().getApplicationToken());
        }

        int methodTimeOut = getMethodTimeOut();

        // Volley is told not to retry (0 retries, no backoff multiplier); further attempts come
        // from sendRetry and sendRetryRequest.
        baseServerRequest.setRetryPolicy(new DefaultRetryPolicy(methodTimeOut, 0, 0));
        baseServerRequest.getApiCallLog().saveBeforeSendRequest();
        getRequestQueue().add(baseServerRequest);
        LoggingHelper.d("REQUEST SUCCESS REGUEST NAME: " + baseServerRequest.getMethodName() + "CURRENT TIME: " + DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()));
    }

    private int getMethodTimeOut() {
        int methodTimeOut;
        // Timeout in milliseconds from the general declaration response when one is loaded,
        // otherwise 40 seconds.
        if (baseApplication.getSessionData().getGeneralDeclarationResponse() != null) {
            methodTimeOut = baseApplication.getSessionData().getGeneralDeclarationResponse().getMethodTimeout();
        } else {
            methodTimeOut = DEFAULT_TIMEOUT;
        }
        return methodTimeOut;
    }

    private void showRequestView(BaseServerRequest baseServerRequest, String tag) {
        // Nothing is shown unless the app is in the foreground; the toast is posted to the current
        // activity's UI thread, while the progress dialog is shown from the calling thread.
        if (BaseApplication.getAppState(baseApplication) == BaseApplication.AppState.FOREGROUND) {
            final String methodName = baseServerRequest.getMethodName();
            baseApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMethodNameToast(methodName);
                }
            });
            if (baseServerRequest.isShowProgressBar()) {
                baseApplication
                        .getDialogManager()
                        .showProgressBarDialog(tag);
            }
        }
    }

    private int getMaxRetryRquest() {
        BaseGeneralDeclarationResponse baseGeneralDeclarationResponse = baseApplication
                .getSessionData()
                .getGeneralDeclarationResponse();
        return baseGeneralDeclarationResponse == null
                ? 3 : baseGeneralDeclarationResponse.getMethodAttempts();
    }

    private void showMethodNameToast(String methodName) {
        // The method-name toast appears only when the current user has toasts enabled.
        if (baseApplication.getUserAccountManager().getUser().isShowToast()) {
            Toast.makeText(baseApplication, methodName, Toast.LENGTH_SHORT).show();
        }
    }

    private void notifyOnServerRequestDoneListeners(String tag, BaseServerRequest baseServerRequest, BaseServerRequestResponse baseServerRequestResponse) {
        for (OnServerRequestDoneListener onServerRequestDoneListener : onServerRequestDoneListenerList) {
            // Null entries in the list are skipped.
            if(onServerRequestDoneListener != null) {
                onServerRequestDoneListener.onSuccess(tag, baseServerRequest, baseServerRequestResponse);
            }
        }
    }

    public boolean isRequestsShownProgressBarEmpty() {
        // True when no in-flight request uses a progress bar, including when the map is empty.
        for (String requestName : baseServerRequestMap.keySet()) {
            if (baseServerRequestMap.get(requestName).isShowProgressBar()) {
                return false;
            }
        }
        return true;
    }

    public void sendRetry(String methodName) {
        BaseServerRequest baseServerRequest = baseServerRequestMap.get(methodName);
        // Unknown method names are ignored; a known request is resent after a delay while retries
        // remain, otherwise its failure is reported through notifyFailure.
        if (baseServerRequest != null && baseServerRequest.isSendRetry()) {
            sendRetryRequest(baseServerRequest);
        } else if (baseServerRequest != null && !baseServerRequest.isSendRetry()) {
            baseServerRequest.notifyFailure();
        }
    }

    private void showErrorMessage(BaseServerRequest baseServerRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {
        final BaseAppManager appManager = baseApplication.getAppManager();
        final int errorId = serverRequestFailureResponse.getErrorId();
        // A dialog appears when the request shows messages or the failure carries any content,
        // even empty; the translated no-access text is used unless that content is non-empty.
        if ((baseServerRequest != null && baseServerRequest.isShowMessage()) || serverRequestFailureResponse.getContent() != null) {
            String bodyMessage = appManager.getTranslations().getTranslation(KEY_ALERT_NO_ACCESS_TO_SERVER, R.string.no_access_to_server);
            if (serverRequestFailureResponse.getContent() != null && !serverRequestFailureResponse.getContent().isEmpty()) {
                bodyMessage = serverRequestFailureResponse.getContent();
            }
            Bundle bundle = new Bundle();
            bundle.putString(BaseDialogManager.KEY_REQUEST_NAME, baseServerRequest.getMethodName());
            bundle.putBoolean(BaseDialogManager.KEY_REQUEST_SUCCESS, false);

            // A custom dialog fragment from the dialog manager is preferred; without one, a system
            // alert with a single confirm button is shown.
            BaseDialogFragment baseDialogFragment = baseApplication.getDialogManager().getDefaultDialogFragment(bundle);
            if (baseDialogFragment != null) {
                showCustomDialog(baseServerRequest, errorId, bodyMessage, baseDialogFragment);
            } else {
                showSystemDialog(baseServerRequest, appManager, errorId, bodyMessage);
            }
        }
    }

    private void showSystemDialog(final BaseServerRequest baseServerRequest, BaseAppManager appManager, final int errorId, String bodyMessage) {
        String buttonMessage = appManager.getTranslations().getTranslation("alert_confirm", R.string.alert_confirm);

        DialogButton dialogButton = new DialogButton(buttonMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dr, int which) {
                // The system dialog's button handles only registration and restart errors and does
                // not notify dialog-error listeners.
                onPositiveDialogClick(errorId, baseServerRequest);
            }
        });
        baseApplication
                .getDialogManager()
                .showAlertDialog(bodyMessage, dialogButton);
    }

    private void showCustomDialog(final BaseServerRequest baseServerRequest, final int errorId, String bodyMessage, BaseDialogFragment baseDialogFragment) {
        baseApplication.getDialogManager().launchCustomDialog(baseDialogFragment, bodyMessage);
        baseDialogFragment.setOnOkListener(new BaseDialogFragment.OnOkListener() {
            @Override
            public void onOkClick(BaseDialogFragment baseDialogFragment) {
                boolean isLoginError = onPositiveDialogClick(errorId, baseServerRequest);
                // Dialog-error listeners are told only when the error id matched neither the
                // registration nor the restart list.
                if (!isLoginError) {
                    notifyOnDialogErrorClick(baseServerRequest);
                }
            }

            private void notifyOnDialogErrorClick(BaseServerRequest baseServerRequest) {
                for (OnDialogErrorClickListener onDialogErrorClickListener : onDialogErrorClickListenersSet) {
                    onDialogErrorClickListener.onDialogErrorClick(baseServerRequest);
                }
            }
        });
    }

    /**
     * Returns true when the error id matched a list; the registration list is checked first, so an
     * id in both lists only reaches login-error listeners. Example: with id 7 in the registration
     * list, login-error listeners run and true is returned; with no general declaration response,
     * nothing happens and false is returned.
     */
    private boolean onPositiveDialogClick(int errorId, BaseServerRequest baseServerRequest) {
        BaseGeneralDeclarationResponse baseGeneralDeclarationResponse = baseApplication.getSessionData().getGeneralDeclarationResponse();
        if (baseGeneralDeclarationResponse != null) {
            //if server return error which in list of registration errors
            //notify the login error listeners
            if (baseGeneralDeclarationResponse.getRegistertionErrorList().contains(errorId)) {
                notifyOnLoginErrorRequest(baseServerRequest);
                return true;
                //if server return error which in list of throw errors
                //restart app
            } else if (baseGeneralDeclarationResponse.getThrowErrorList().contains(errorId)) {
                baseApplication.restartApp();
                return true;
            }
        }
        return false;
    }

    private void notifyOnLoginErrorRequest(BaseServerRequest baseServerRequest) {
        for (OnLoginErrorRequestListener onLoginErrorRequestListener : onLoginErrorRequestListenersSet) {
            onLoginErrorRequestListener.onLoginErrorRequest(baseServerRequest);
        }
    }

    /**
     * Does nothing until a request has been queued, since the queue is created lazily.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public void cancelPendingRequests(String tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public String getBaseUrl() {
        // Resolution order: the cached value, then the URL saved on disk under HOST_URL_KEY, then
        // the application host plus "/api/android/1.6/". The result stays cached until setBaseUrl
        // replaces it.
        if (baseUrl == null || baseUrl.isEmpty()) {
            String url = baseApplication.readFromDisk(FILENAME, HOST_URL_KEY);
            baseUrl = url == null || url.isEmpty() ? baseApplication.getBaseHostUrl() + BASE_URL_MIDDLE + SERVER_VERSION : url;
        }
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        // Appends only the missing parts in order: "x" becomes "x/api/android/1.6/", and a URL
        // already containing both is kept unchanged. Only the in-memory value changes; nothing is
        // written to disk.
        if (!baseUrl.contains(BASE_URL_MIDDLE)) {
            baseUrl = baseUrl + BASE_URL_MIDDLE;
        }
        if (!baseUrl.contains(SERVER_VERSION)) {
            baseUrl += SERVER_VERSION;
        }
        this.baseUrl = baseUrl;
    }


    public void sendRetryRequest(final BaseServerRequest serverRequest) {

        // Each retry gets its own Timer; the task runs once on the timer's thread after 1500 ms
        // and moves to the UI thread to queue the request. If no activity is current at that
        // moment, the retry is dropped.
        Timer retryTimer = new Timer();
        retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (baseApplication.getCurrentActivity() != null) {
                    baseApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Goes through the application's request manager, so the full
                            // addToRequestQueue preparation runs again under the progress-bar tag
                            // rather than the original tag.
                            baseApplication.getRequestManager().addToRequestQueue(serverRequest);
                        }
                    });
                }
            }
        }, DELAY_BETWEEN_REQUESTS);
    }

    public List<ApiCallLog> getApiCallsLog() {
        return apiCallsLog;
    }

    /**
     * Called when a failure's error id is in the registration error list and the user confirms the
     * dialog.
     */
    public interface OnLoginErrorRequestListener {
        void onLoginErrorRequest(BaseServerRequest baseServerRequest);
    }

    /**
     * Called when the user confirms a custom failure dialog whose error id matched neither error
     * list.
     */
    public interface OnDialogErrorClickListener {
        void onDialogErrorClick(BaseServerRequest baseServerRequest);
    }
}
