/*
 * Runs application startup as a numbered sequence of steps that the base process manager advances
 * through jumpToNextStep, from the host-URL step up to LAST_STEP. Server calls are chained through
 * one shared done-listener: a success handler queues the next request (host URL, clear session,
 * application token, settings, version check, general declaration), or replays that request's
 * stored response from local storage when the network is down. After each success the response is
 * saved, passed to the start-up listener, and the step advances. Steps 9 to 11 are dispatched to
 * media zip handling, silent login and the location permission flow. One static instance is shared
 * through getInstance until reset clears it.
 */
package il.co.calrivia.managers;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import il.co.calrivia.R;
import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.activities.BaseStartUpActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.data.SessionData;
import il.co.calrivia.data.User;
import il.co.calrivia.dialog_fragments.BaseDialogFragment;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_request_data.Language;
import il.co.calrivia.server_requests.ApplicationTokenServerRequest;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.ClearSessionServerRequest;
import il.co.calrivia.server_requests.GeneralDeclarationServerRequest;
import il.co.calrivia.server_requests.GetHostUrlServerRequest;
import il.co.calrivia.server_requests.SetSettingsServerRequest;
import il.co.calrivia.server_requests.ValidateVersionServerRequest;
import il.co.calrivia.server_responses.ApplicationTokenResponse;
import il.co.calrivia.server_responses.BaseGeneralDeclarationResponse;
import il.co.calrivia.server_responses.BaseResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.GetHostUrlResponse;
import il.co.calrivia.server_responses.SetSettingsResponse;
import il.co.calrivia.server_responses.ValidateVersionResponse;
import il.co.calrivia.utils.DeviceUtils;
import il.co.calrivia.utils.DialogButton;
import il.co.calrivia.utils.ImageSplasher;
import il.co.calrivia.utils.LoggingHelper;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.utils.zip_handeling.ZipProccessHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Extends the step-driven process base class. Subclasses customise the flow through the protected
 * hooks: the general declaration request and response factories, onSetSettings, startNextProcess,
 * and the location flags.
 */
public class BaseStartUpManager extends BaseProcessManager {

    public static final String FILE_NAME_GENERAL_DECLARATION = "file_name_general_declaration ";
    public static final String KEY_DEVELOPMENT_ENVIROMENT = "development_enviroment";
    public static final String KEY_DEVELOPMENT_ENVIROMENT_URL = "development_enviroment_url";
    private static final String KEY_VERSION_NOT_VALID_REMIND_LATER = "version_not_valid_remind_later";
    private static final String KEY_VERSION_NOT_VALID_UPDATE = "version_not_valid_update";
    private static final String KEY_VERSION_NOT_VALID_EXIT = "version_not_valid_exit";
    private static final String KEY_ACCEPT_LOCATION_PERMISSION_NEGATIVE_BTN = "accept_location_permission_negative_btn";
    private static final String KEY_ACCEPT_LOCATION_PERMISSION_POSITIVE_BTN = "accept_location_permission_positive_btn";
    private static final String KEY_ACCEPT_LOCATION_PERMISSION_MESSAGE = "accept_location_permission_message";
    private static final String KEY_LOCATION_PERMISSION_DENIED = "key_location_permission_denied";
    public static final String KEY_IS_GENERAL_DECLARATION = "is_general_declaration ";
    /**
     * Shared instance returned by getInstance. It stays null after reset until the next
     * getInstance call builds a new one.
     */
    protected static BaseStartUpManager baseStartUpManager;
    /**
     * Step numbers are compared against the newStep value that the base class passes to
     * onStepChanged; only 9, 10 and 11 trigger work in this class.
     */
    public static final int SEND_GENERAL_DECLARATION_REQUEST = 5;
    public static final int STEP_START_UN_ZIP_MEDIA_FILES = 9;
    public static final int STEP_STARTUP_REQUESTS_FINISHED = 7;
    /**
     * Returned by getLastStep and getStartStep so the base class knows the range it walks: 1
     * through 12.
     */
    public static final int LAST_STEP = 12;
    public static final int STEP_START_SILENT_LOGIN_REQUEST = 10;
    private static final int STEP_LOGIN_REQUEST_FINISHED = 11;
    private static final int FIRST_STEP_GET_HOST_URL = 1;
    private int clickStartupMessageCounter;
    private ZipProccessHandler zipProccessHandler;
    private List<OnDownloadZipListener> onDownloadZipListenerList;
    private OnStartUpListener onStartUpListener;
    /**
     * When false, the location step is passed straight through without checking or requesting the
     * permission.
     */
    private boolean isShowTakeLocationDialog = false;
    /**
     * Only when true can a "never ask again" denial older than two weeks bring up the settings
     * alert.
     */
    private boolean isShowPermissionRequestAlert = false;
    private boolean isTakeLocationInBackground = true;
    /**
     * Set from initZipProcessHandler when the general declaration arrives; it tells callers
     * whether a new media zip will be downloaded.
     */
    private boolean isDownLoadZip;
    /**
     * Registered with the request manager while the process runs, so a click on a request-error
     * dialog resets that request's retry count and queues the same request again.
     */
    BaseRequestManager.OnDialogErrorClickListener onDialogErrorClickListener = new BaseRequestManager.OnDialogErrorClickListener() {
        @Override
        public void onDialogErrorClick(BaseServerRequest baseServerRequest) {
            baseServerRequest.resetRery();
            baseApplication.getRequestManager().addToRequestQueue(baseServerRequest);
        }
    };


    public BaseStartUpManager(BaseApplication baseApplication) {
        super(baseApplication);
    }


    /**
     * Null listeners are ignored, so the progress loop in the zip handler callback never sees a
     * null entry.
     */
    public void addOnDownloadZipListener(OnDownloadZipListener onDownloadZipListener) {
        if (onDownloadZipListener != null)
            getOnDownloadZipListenerList().add(onDownloadZipListener);
    }


    public void removeOnDownloadZipListener(OnDownloadZipListener onDownloadZipListener) {
        getOnDownloadZipListenerList().remove(onDownloadZipListener);
    }


    @Override
    public BaseAppManager.ProcessTypeEnum getProcessType() {
        return BaseAppManager.ProcessTypeEnum.STARTUP_PROCESS;
    }

    @Override
    public void reset() {
        baseStartUpManager = null;
    }

    /**
     * Lazily builds the instance on first call. Later calls return the same object and ignore
     * their argument until reset sets the field back to null.
     */
    public static BaseStartUpManager getInstance(BaseApplication baseApplication) {
        if (baseStartUpManager == null)
            baseStartUpManager = new BaseStartUpManager(baseApplication);

        return baseStartUpManager;
    }


    /**
     * Logs every step, but acts only on the zip, silent-login and login-finished steps. The other
     * steps are driven by the request chain and by the view-finished listener.
     */
    @Override
    protected void onStepChanged(int previousStep, int newStep, boolean isNextStep, Bundle extras) {
        LoggingHelper.d("Step" + newStep);
        switch (newStep)
        {
            // The zip handler is created when the general declaration response arrives, so that
            // response must have come in before this step is reached.
            case STEP_START_UN_ZIP_MEDIA_FILES:
                handleMediaZipFile();
                break;
            case STEP_START_SILENT_LOGIN_REQUEST:
                sendSilentLoginRequest();
                break;
            case STEP_LOGIN_REQUEST_FINISHED:
                checkLocationPermission();
                break;
            default:
                break;
        }
    }

    private void handleMediaZipFile() {
        zipProccessHandler.handleMediaZipFile();
    }


    public boolean isDownLoadZip() {
        return isDownLoadZip;
    }


    /**
     * Creates the list on first use so add, remove and iteration never touch a null list.
     */
    public List<OnDownloadZipListener> getOnDownloadZipListenerList() {
        if (onDownloadZipListenerList == null)
            onDownloadZipListenerList = new ArrayList<>();
        return onDownloadZipListenerList;
    }

    /**
     * Builds the zip handler only once; later calls reuse it and only re-query whether a new media
     * zip must be downloaded. Progress is fanned out to every registered download listener.
     */
    private boolean initZipProcessHandler() {
        if (zipProccessHandler == null) {
            zipProccessHandler = new ZipProccessHandler(baseApplication, new OnZipProccessListener() {
                @Override
                public void onZipProcessUpdate(int progress) {
                    for (OnDownloadZipListener onDownloadZipListener : getOnDownloadZipListenerList())
                        onDownloadZipListener.onDownloadZipUpdate(progress);
                }


                @Override
                public void onZipProcessDone(boolean isCompleteSuccessfuly) {
                    // Advances whether or not the zip work completed successfully, so a failed
                    // unzip does not stall startup.
                    jumpToNextStep();
                }
            });
        }

        return zipProccessHandler.isDownloadNewMediaZipFile();
    }

    /**
     * One listener is shared by every startup request. The request's tag decides which handler
     * runs.
     */
    protected OnServerRequestDoneListener onServerRequestDoneListener = new OnServerRequestDoneListener() {


        @Override
        public void onSuccess(String tag, BaseServerRequest request, BaseServerRequestResponse response) {
            // Order matters: the type-specific handler runs first and may already queue the next
            // request. Then the response is saved so a later offline start can replay it through
            // loadResponse. Then it is handed to the start-up listener, and finally the step
            // advances.
            if (tag.equals(GetHostUrlServerRequest.REQUEST_NAME)) {
                onGetHostUrl((GetHostUrlResponse) response);
            } else if (tag.equals(ClearSessionServerRequest.REQUEST_NAME)) {
                onClearSession();
            } else if (tag.equals(ApplicationTokenServerRequest.REQUEST_NAME)) {
                onApplicationTokenResponse((ApplicationTokenResponse) response);
            } else if (tag.equals(SetSettingsServerRequest.REQUEST_NAME)) {
                onSetSettings((SetSettingsResponse) response);
            } else if (tag.equals(ValidateVersionServerRequest.REQUEST_NAME)) {
                onValidVersionResponse((ValidateVersionResponse) response);
            } else if (tag.equals(GeneralDeclarationServerRequest.REQUEST_NAME)) {
                // The zip handler can only be created here, after the declaration response has
                // been stored in the session data.
                onGeneralDeclarationResponse((BaseGeneralDeclarationResponse) response);
                //returns if should download zip
                isDownLoadZip = initZipProcessHandler();

            }

            //save response to Local storage
           baseApplication.getLocalStorageManager().saveResponse(request, response);
            //pass response to implemented class
            callToListener(response);
            //continue to next step
            jumpToNextStep();
        }

        // Failures do nothing in this class and the step does not advance. A retry comes only from
        // the error-dialog listener, which requeues the request.
        @Override
        public void onFailure(String tag, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse failureResponse) {

        }
    };

    /**
     * A cleared session is followed by an application-token request built with the device UUID.
     * Offline, the stored token response is replayed instead.
     */
    private void onClearSession() {
        ApplicationTokenServerRequest applicationTokenServerRequest = getApplicationTokenServerRequest();
        if (baseApplication.getConnectionManager().isNetworkAvailable())
            baseApplication.getRequestManager().addToRequestQueue(applicationTokenServerRequest);
        else
            baseApplication.getLocalStorageManager().loadResponse(applicationTokenServerRequest);
    }

    /**
     * Protected so subclasses can change what follows the settings response. Here it always moves
     * on to the version check, live or replayed from storage.
     */
    protected void onSetSettings(SetSettingsResponse baseResponse) {
        ValidateVersionServerRequest validateVersionServerRequest = getValidateVersionRequest();
        if (baseApplication.getConnectionManager().isNetworkAvailable())
            baseApplication.getRequestManager().addToRequestQueue(validateVersionServerRequest);
        else
            baseApplication.getLocalStorageManager().loadResponse(validateVersionServerRequest);
    }


    /**
     * The host URL is persisted only when a start bundle exists and is not flagged as a
     * development environment. The request manager's base URL is set from the response in every
     * case. Example: with KEY_DEVELOPMENT_ENVIROMENT true, nothing is written to disk, but later
     * requests still go to response.getUrl().
     */
    private void onGetHostUrl(GetHostUrlResponse response) {
        if (bundle != null && !bundle.getBoolean(KEY_DEVELOPMENT_ENVIROMENT, false))
            baseApplication.getSharedPreferences().writeToDisk(BaseRequestManager.FILENAME, BaseRequestManager.HOST_URL_KEY, response.getUrl());

        baseApplication.getRequestManager().setBaseUrl(response.getUrl());

        ClearSessionServerRequest clearSessionServerRequest = getClearSessionServerRequest();
        if (baseApplication.getConnectionManager().isNetworkAvailable())
            baseApplication.getRequestManager().addToRequestQueue(clearSessionServerRequest);
        else
            baseApplication.getLocalStorageManager().loadResponse(clearSessionServerRequest);
    }

    private void onApplicationTokenResponse(ApplicationTokenResponse response) {
        // The token is stored in the session data before the settings request is built, so that
        // request and later ones run with it.
        baseApplication.getSessionData().setApplicationToken(response.getToken());

        SetSettingsServerRequest setSettingsServerRequest = getSetSettingsRequest();
        if (baseApplication.getConnectionManager().isNetworkAvailable())
            baseApplication.getRequestManager().addToRequestQueue(getSetSettingsRequest());
        else
            baseApplication.getLocalStorageManager().loadResponse(setSettingsServerRequest);
    }


    /**
     * Spreads the declaration over the app: session data, translations, time data, and the static
     * media server URL that ImageUtils uses. It also marks on disk that this run received a
     * declaration.
     */
    protected void onGeneralDeclarationResponse(BaseGeneralDeclarationResponse response) {
        baseApplication.getSessionData().setGeneralDeclarationResponse(response);
        baseApplication.getAppManager().getTranslations().setTranslation(response.getTranslationsMap());
        baseApplication.getTimeManager().setTimeData(response.getTimeData());
        // This overwrites the FALSE value written by initStartApplication, so the flag reads TRUE
        // only after this run's declaration has arrived.
        baseApplication.writeToDisk(FILE_NAME_GENERAL_DECLARATION, KEY_IS_GENERAL_DECLARATION, Boolean.TRUE + "");
        ImageUtils.KEY_MEDIA_URL = response.getMediaServer();

    }

    /**
     * The reset in initStartApplication must come before the first request, so that the base URL,
     * session data and managers are fresh. The error listener is registered before any request can
     * fail.
     */
    @Override
    protected void onStartProcess() {
        super.onStartProcess();

        initStartApplication();

        baseApplication.getRequestManager().addOnDialogErrorClickListener(onDialogErrorClickListener);
        sendGetHostUrlServerRequest();
        ((BaseStartUpActivity) baseApplication.getCurrentActivity()).setOnViewFinishedListener(createOnViewFinishedListener());
    }

    private void sendGetHostUrlServerRequest() {
        GetHostUrlServerRequest getHostUrlServerRequest = getHostUrlServerRequest();

        if (baseApplication.getConnectionManager().isNetworkAvailable())
            baseApplication.getRequestManager().addToRequestQueue(getHostUrlServerRequest);
        else
            baseApplication.getLocalStorageManager().loadResponse(getHostUrlServerRequest);
    }

    /**
     * Starts from the request manager's current URL. When the start bundle flags a development
     * environment, the bundle's URL replaces it, which may be null if that key is absent.
     */
    private String getBaseUrl() {
        String baseUrl = baseApplication.getRequestManager().getBaseUrl();

        if (bundle != null && bundle.getBoolean(KEY_DEVELOPMENT_ENVIROMENT, false))
            baseUrl = bundle.getString(KEY_DEVELOPMENT_ENVIROMENT_URL);

        return baseUrl;
    }

    /**
     * Each listener instance advances the step at most once. Repeated onViewFinished calls after
     * the first are ignored through the local flag.
     */
    private OnViewFinishedListener createOnViewFinishedListener() {
        return new OnViewFinishedListener() {
            boolean isFinishedViewCalled;

            @Override
            public void onViewFinished() {

                if (isFinishedViewCalled == false) {
                    jumpToNextStep();
                }
                isFinishedViewCalled = true;
            }
        };
    }

    /**
     * Clears the stored host URL and replaces the session data, so nothing from an earlier run is
     * reused. It also records the launch intent's data string as the startup deep link and calls
     * init on every registered manager.
     */
    private void initStartApplication() {
        baseApplication.getSharedPreferences().removeFromDisk(BaseRequestManager.FILENAME, BaseRequestManager.HOST_URL_KEY);
        baseApplication.setSessionData(new SessionData());

        baseApplication.getDialogManager().setProgressBarLayout(R.layout.view_progress_bar_dialog);
        baseApplication.getRequestManager().setBaseUrl(getBaseUrl());
        baseApplication.deleteTimeToRestartInBackground();
        baseApplication.getDeepLinkManager().setStartupDeepLink(baseApplication.getCurrentActivity().getIntent().getDataString());
        for (BaseManager m : baseApplication.getManagers())
            m.init();
        baseApplication.writeToDisk(FILE_NAME_GENERAL_DECLARATION, KEY_IS_GENERAL_DECLARATION, Boolean.FALSE + "");
    }

    /**
     * Saves the app version and unregisters the error-dialog listener so later request errors are
     * not requeued by this process. The next process is started only when this one is not being
     * replaced by a new start.
     */
    @Override
    protected void onFinishProcess(boolean isNewStartProcess, Bundle bundle) {
        baseApplication.saveAppVersion();

        baseApplication.getRequestManager().removeOnDialogErrorClickListener(onDialogErrorClickListener);
        if (!isNewStartProcess) {
            shouldStartNextProcess();
        }
    }

    /**
     * Both outcomes advance the step, so a failed silent login never blocks startup.
     */
    private void sendSilentLoginRequest() {
        baseApplication.getUserAccountManager().sendSilentLoginRequest(new UserAccountManager.LoginRequestCallback() {
            @Override
            public void onLoginSuccess(User user) {
                onLoginFinished();
            }

            @Override
            public void onLoginFailure(String errorMessage) {
                onLoginFinished();
            }

            private void onLoginFinished() {
                jumpToNextStep();
            }
        });
    }

    /**
     * If a fragment dialog is showing, the main activity is started only after that dialog is
     * dismissed, so it is not cut off.
     */
    private void shouldStartNextProcess() {

        if (baseApplication.getCurrentActivity().isFragmentDialogShown() == false)
            startNextProcess();
        else {
            baseApplication.getCurrentActivity().getFragmentDialogShown().setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
                @Override
                public void onDismissListener(BaseDialogFragment dialogFragment) {
                    startNextProcess();
                }
            });
        }
    }


    protected void startNextProcess() {
        baseApplication.getAppManager().startMainActivity();

    }

    /**
     * When the permission is missing, the system request is shown and the flow resumes in
     * onRequestPermissionsResult. When it is already granted, the stored denial time is cleared
     * and the location dialog follows.
     */
    private void checkLocationPermission() {
        if (isShowTakeLocationDialog == false) {
            jumpToNextStep();
            return;
        }
        int permissionCheck = ContextCompat.checkSelfPermission(baseApplication, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(baseApplication.getCurrentActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    BaseFragmentActivity.REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            baseApplication.removeFromDisk(FILE_NAME_GENERAL_DECLARATION, KEY_LOCATION_PERMISSION_DENIED); //user allow permission, no message needed
            showGetLocationDialog();
        }
    }

    /**
     * The dialog manager returns false when it does not show the dialog. In that case the step
     * advances at once; otherwise it advances when the dialog is clicked.
     */
    private void showGetLocationDialog() {
        if (baseApplication.getDialogManager().showGetLocationDialog(10002, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                jumpToNextStep();
            }
        }) == false)
            jumpToNextStep();
    }


    /**
     * Only the location request code is handled here. Other codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case BaseFragmentActivity.REQUEST_CODE_ASK_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    baseApplication.removeFromDisk(FILE_NAME_GENERAL_DECLARATION, KEY_LOCATION_PERMISSION_DENIED); //user allow permission, no message needed
                    showGetLocationDialog();
                } else {

                    // When the rationale check returns false after a denial, the user has chosen
                    // not to be asked again. The first such denial only records its time in
                    // milliseconds and moves on.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(baseApplication.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // user click never allow then its entering this block

                        String lastTimePermissionDenied = baseApplication.readFromDisk(FILE_NAME_GENERAL_DECLARATION, KEY_LOCATION_PERMISSION_DENIED);
                        if (lastTimePermissionDenied == null) {
                            baseApplication.writeToDisk(FILE_NAME_GENERAL_DECLARATION, KEY_LOCATION_PERMISSION_DENIED, System.currentTimeMillis() + "");
                            jumpToNextStep();
                            return;
                        }
                        //entering this block in ordre to determine the time gap between the current permission deny and the past one
                        if (isShowPermissionRequestAlert && lastTimePermissionDenied != null && lastTimePermissionDenied.isEmpty() == false) {
                            // Example: a denial stored 15 days ago gives a delta of about
                            // 1,296,000,000 ms, which is above the two-week limit of 1,209,600,000
                            // ms, so the alert shows. A denial 10 days ago gives about 864,000,000
                            // ms and startup simply continues. A non-numeric stored value would
                            // make Long.valueOf throw.
                            long delta = System.currentTimeMillis() - Long.valueOf(lastTimePermissionDenied);
                            //check if time gap biger then 2 weeks
                            if (delta > 1209600000L) {
                                // The step is not advanced here. It moves on later, from the
                                // alert's negative button or from onActivityResult after the
                                // settings screen.
                                showPermissionRequestAlert();
                                // Restarting the timer means the alert can come back only after
                                // another two weeks.
                                baseApplication.writeToDisk(FILE_NAME_GENERAL_DECLARATION, KEY_LOCATION_PERMISSION_DENIED, System.currentTimeMillis() + "");
                            } else
                                jumpToNextStep();
                        } else {
                            jumpToNextStep();
                        }
                    } else {
                        //user denied permission but he didnt click never allow
                        jumpToNextStep();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The button texts and message come from the server translations, with string resources as
     * fallback. The positive button opens this app's system settings page with a request code that
     * onActivityResult watches.
     */
    private void showPermissionRequestAlert() {
        String negativeBtnTitle = baseApplication.getAppManager().getTranslations().getTranslation(KEY_ACCEPT_LOCATION_PERMISSION_NEGATIVE_BTN, R.string.accept_location_permission_negative_btn);
        String positiveBtnTitle = baseApplication.getAppManager().getTranslations().getTranslation(KEY_ACCEPT_LOCATION_PERMISSION_POSITIVE_BTN, R.string.accept_location_permission_positive_btn);
        String message = baseApplication.getAppManager().getTranslations().getTranslation(KEY_ACCEPT_LOCATION_PERMISSION_MESSAGE, R.string.accept_location_permission_message);
        DialogButton positiveButton = new DialogButton(positiveBtnTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.parse("package:" + baseApplication.getPackageName()));
                baseApplication.getCurrentActivity().startActivityForResult(i, BaseFragmentActivity.ACTION_APPLICATION_DETAILS_SETTINGS);
            }
        });

        DialogButton negativeButton = new DialogButton(negativeBtnTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                jumpToNextStep();
            }
        });
        baseApplication.getDialogManager().showTwoChoiceDialog(message, positiveButton, negativeButton);

    }

    /**
     * Returning from the app settings page advances the step whatever the result code is. The
     * permission is not checked again here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BaseFragmentActivity.ACTION_APPLICATION_DETAILS_SETTINGS) {
            jumpToNextStep();
        }
    }


    public void setOnStartUpListener(OnStartUpListener onStartUpListener) {
        this.onStartUpListener = onStartUpListener;
    }


    /**
     * The start-up listener is optional. Without one, responses are only saved and the chain still
     * continues.
     */
    private void callToListener(BaseResponse baseResponse) {
        if (onStartUpListener != null)
            onStartUpListener.onRequestFinish(baseResponse);
    }


    private GetHostUrlServerRequest getHostUrlServerRequest() {
        return new GetHostUrlServerRequest(onServerRequestDoneListener);
    }

    private ClearSessionServerRequest getClearSessionServerRequest() {
        return new ClearSessionServerRequest(onServerRequestDoneListener);
    }

    /**
     * The response object is built through an overridable factory and attached to the request, so
     * subclasses receive their own declaration response type.
     */
    protected GeneralDeclarationServerRequest getGeneralDeclarationServerRequest() {
        GeneralDeclarationServerRequest generalDeclarationServerRequest = createGeneralDeclarationServerRequest(onServerRequestDoneListener);
        //response of whole app
        BaseGeneralDeclarationResponse baseGeneralDeclarationResponse = createGeneralDeclarationResponse();
        generalDeclarationServerRequest.setBaseGeneralDeclarationResponse(baseGeneralDeclarationResponse);
        return generalDeclarationServerRequest;
    }

    /**
     * Can override
     */
    protected GeneralDeclarationServerRequest createGeneralDeclarationServerRequest(OnServerRequestDoneListener onServerRequestDoneListener) {
        return new GeneralDeclarationServerRequest(onServerRequestDoneListener);
    }

    /**
     * Can override
     */
    protected BaseGeneralDeclarationResponse createGeneralDeclarationResponse() {
        return new BaseGeneralDeclarationResponse();
    }

    private ApplicationTokenServerRequest getApplicationTokenServerRequest() {
        String uuid = DeviceUtils.getUuid(baseApplication);
        return new ApplicationTokenServerRequest(uuid, onServerRequestDoneListener);
    }

    /**
     * Gathers the device DPI, the email stored by the account manager, the app and OS versions,
     * the UUID and a language. The language falls back to the default locale's language code when
     * the time manager has none.
     */
    private SetSettingsServerRequest getSetSettingsRequest() {
        String deviceDpi = ScreenUtils.getDeviceDpiAsString(baseApplication);
        String email = baseApplication.readFromDisk(UserAccountManager.FILE_NAME, UserAccountManager.EMAIL);
        String versionAppName = baseApplication.getAppVersionName();
        String operationSystem = DeviceUtils.getVersionOperationSystem();
        String uuid = DeviceUtils.getUuid(baseApplication);
        Language language = baseApplication.getTimeManager().getLanguage();
        String languageStr = language == null ? Locale.getDefault().getLanguage() : language.getTitle();
        return new SetSettingsServerRequest(deviceDpi, email, versionAppName, operationSystem, uuid, languageStr, onServerRequestDoneListener);
    }

    private ValidateVersionServerRequest getValidateVersionRequest() {
        return new ValidateVersionServerRequest(onServerRequestDoneListener);
    }

    /**
     * Only a VALID version goes straight on to the general declaration. DEPRECATED and
     * NOT_SUPPORTED show dialogs instead, and any other state sends no further request.
     */
    public void onValidVersionResponse(ValidateVersionResponse validateVersionResponse) {
        switch (validateVersionResponse.getVersionState()) {
            case VALID:
                sendGeneralDeclarationRequest();
                break;
            case DEPRECATED:
                showDeprecatedMessage(validateVersionResponse);
                break;
            case NOT_SUPPORTED:
                showNotSupportedMessage(validateVersionResponse);
                break;
        }
    }

    private void sendGeneralDeclarationRequest() {
        GeneralDeclarationServerRequest generalDeclarationServerRequest = getGeneralDeclarationServerRequest();
        if (baseApplication.getConnectionManager().isNetworkAvailable())
            baseApplication.getRequestManager().addToRequestQueue(generalDeclarationServerRequest);
        else
            baseApplication.getLocalStorageManager().loadResponse(generalDeclarationServerRequest);
    }

    /**
     * Choosing remind later dismisses the dialog and continues the chain with the general
     * declaration. Choosing update opens the store URL from the response.
     */
    private void showDeprecatedMessage(final ValidateVersionResponse validateVersionResponse) {
        String remindLaterBtnTitle = baseApplication.getAppManager().getTranslations().getTranslation(KEY_VERSION_NOT_VALID_REMIND_LATER, R.string.version_not_valid_remind_later);
        String updateBtnTitle = baseApplication.getAppManager().getTranslations().getTranslation(KEY_VERSION_NOT_VALID_UPDATE, R.string.version_not_valid_update);
        String message = validateVersionResponse.getMessage();

        DialogButton positiveButton = new DialogButton(updateBtnTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                updateAppInPlayStore(validateVersionResponse);
            }
        });

        DialogButton negativeButton = new DialogButton(remindLaterBtnTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendGeneralDeclarationRequest();
            }
        });
        baseApplication.getDialogManager().showTwoChoiceDialog(message, negativeButton, positiveButton);

    }

    /**
     * No button here continues the startup chain. The user can only update through the store URL
     * or finish the current activity.
     */
    private void showNotSupportedMessage(final ValidateVersionResponse validateVersionResponse) {
        String updateBtnTitle = baseApplication.getAppManager().getTranslations().getTranslation(KEY_VERSION_NOT_VALID_UPDATE, R.string.version_not_valid_update);
        String exitBtnTitle = baseApplication.getAppManager().getTranslations().getTranslation(KEY_VERSION_NOT_VALID_EXIT, R.string.version_not_valid_exit);
        String message = validateVersionResponse.getMessage();


        DialogButton positiveButton = new DialogButton(updateBtnTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                updateAppInPlayStore(validateVersionResponse);
            }
        });

        DialogButton negativeButton = new DialogButton(exitBtnTitle, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                baseApplication.getCurrentActivity().finish();
            }
        });

        baseApplication.getDialogManager().showTwoChoiceDialog(message, negativeButton, positiveButton);

    }


    /**
     * The activity is started from the application context, which Android only allows with
     * FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK clears any existing task for the target before it starts.
     */
    private void updateAppInPlayStore(ValidateVersionResponse validateVersionResponse) {
        String url = validateVersionResponse.getAppStoreUrl();
        Uri webPage = Uri.parse(url);

        Intent myIntent = new Intent(Intent.ACTION_VIEW, webPage);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        baseApplication.startActivity(myIntent);

    }

    protected void setShowTakeLocationDialog(boolean shouldRequestLocation) {
        isShowTakeLocationDialog = shouldRequestLocation;
    }

    protected void setTakeLocationInBackground(boolean shouldGetLocationInBackground) {
        isTakeLocationInBackground = shouldGetLocationInBackground;
    }


    /**
     * This is true only once a declaration response has been stored in the current session data,
     * which initStartApplication replaces at every start.
     */
    public boolean isGeneralDeclarationResponseExsist() {
        return baseApplication.getSessionData().getGeneralDeclarationResponse() != null;
    }

    /**
     * do we want to show pop up in case that the user clicked  'Never allow again'
     *
     * @param isShowPermissionRequestAlert
     */
    protected void setShowPermissionRequestAlert(boolean isShowPermissionRequestAlert) {
        this.isShowPermissionRequestAlert = isShowPermissionRequestAlert;
    }


    /**
     * Gets the zip progress values that the zip process handler reports through
     * initZipProcessHandler.
     */
    public interface OnDownloadZipListener {
        void onDownloadZipUpdate(int progress);
    }

    public interface OnZipProccessListener {
        void onZipProcessUpdate(int progress);

        void onZipProcessDone(boolean isCompleteSuccessfuly);

    }

    /**
     * Set on the startup activity in onStartProcess. Its first call supplies one step advance.
     */
    public interface OnViewFinishedListener {
        void onViewFinished();
    }

    /**
     * onRequestFinish gets every successful startup response after it has been saved to local
     * storage.
     */
    public interface OnStartUpListener {
        void onRequestFinish(BaseResponse baseResponse);
        void onStartImages(ImageSplasher imageSplasher);
    }

    @Override
    public int getLastStep() {
        return LAST_STEP;
    }

    @Override
    public int getStartStep() {
        return FIRST_STEP_GET_HOST_URL;
    }
}
