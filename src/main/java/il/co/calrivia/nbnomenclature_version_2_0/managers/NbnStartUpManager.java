/*
 * Runs the app's startup steps on top of BaseStartUpManager, adding a splash-image request at step
 * 2 and the building of local tables at step 11, with 12 as the last step. Both added steps move
 * on through jumpToNextStep. The splash request does so on success or failure; the table step
 * waits for the local storage manager's onSqlQueryFinished callback, which is registered when the
 * process starts and removed when it finishes. When the general declaration arrives, the language
 * whose title matches the settings response is chosen, falling back to "en". startNextProcess
 * launches MainActivity.
 */
package il.co.calrivia.nbnomenclature_version_2_0.managers;

import android.os.Bundle;

import androidx.collection.ArraySet;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.managers.BaseStartUpManager;
import il.co.calrivia.managers.TimeManager;
import il.co.calrivia.nbnomenclature_version_2_0.NbnApplication;
import il.co.calrivia.nbnomenclature_version_2_0.activities.MainActivity;
import il.co.calrivia.nbnomenclature_version_2_0.interfaces.IAxisSearch;
import il.co.calrivia.nbnomenclature_version_2_0.server_requests.GetStartUpSplashRequest;
import il.co.calrivia.nbnomenclature_version_2_0.server_requests.NbnGeneralDeclaraionServerRequest;
import il.co.calrivia.nbnomenclature_version_2_0.server_responses.GetStartUpSplashResponse;
import il.co.calrivia.nbnomenclature_version_2_0.server_responses.NbnGeneralDeclarationResponse;
import il.co.calrivia.server_request_data.Language;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.GeneralDeclarationServerRequest;
import il.co.calrivia.server_responses.BaseGeneralDeclarationResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.SetSettingsResponse;
import il.co.calrivia.utils.ScreenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class NbnStartUpManager extends BaseStartUpManager {

    /**
     * Returned by getLastStep.
     */
    private static final int NBN_LAST_STEP = 12;
    private static final int STEP_MAKE_SQL_QUERY = 11;
    private static final int STEP_GET_SPLASH_IMAGE = 2;

    private Set<OnStartUpSplashListener> onStartUpSplashListenerSet;
    /**
     * Only the no-argument callback advances the startup; list results are ignored.
     */
    private NbnLocalStorageManager.OnSqlQueryListener onSqlQueryFinishedListener = new NbnLocalStorageManager.OnSqlQueryListener() {
        @Override
        public void onSqlQueryFinished(List<IAxisSearch> list) {
        }

        @Override
        public void onSqlQueryFinished() {
            jumpToNextStep();
        }
    };
    /**
     * Set by onSetSettings and read by onGeneralDeclarationResponse. If settings have not arrived
     * first, it is null and only "en" can be chosen.
     */
    private String languageTitle;

    public NbnStartUpManager(BaseApplication inBaseApplication) {
        super(inBaseApplication);
    }

    /**
     * Shares the base class's static instance; the cast throws ClassCastException if a different
     * BaseStartUpManager subclass was created first.
     */
    public static NbnStartUpManager getInstance(BaseApplication inBaseApplication) {
        if (baseStartUpManager == null) {
            baseStartUpManager = new NbnStartUpManager(inBaseApplication);
        }
        return (NbnStartUpManager) baseStartUpManager;
    }

    public interface OnStartUpSplashListener {
        void onStartupImage(String inStartUpImageUrl);
    }

    @Override
    protected void onStartProcess() {
        // Registers the SQL listener so that table building at step 11 can advance the process.
        super.onStartProcess();
        ((NbnApplication) baseApplication).getNbnLocalStorageManager().addOnSqlQueryListener(onSqlQueryFinishedListener);
    }

    @Override
    protected void onFinishProcess(boolean inIsSuccessful, Bundle inResult) {
        // Runs on success and failure alike: saves the drop-down search tags, then unregisters the
        // SQL listener.
        super.onFinishProcess(inIsSuccessful, inResult);
        ((NbnApplication) baseApplication).getNbnLocalStorageManager().saveDropDownSearchTagsToDisk();
        ((NbnApplication) baseApplication).getNbnLocalStorageManager().removeOnSqlQueryListener(onSqlQueryFinishedListener);
    }

    public void addOnStartUpListener(OnStartUpSplashListener onStartUpSplashListener) {
        onStartUpSplashListenerSet.add(onStartUpSplashListener);
    }

    public void removeOnStartUpListener(OnStartUpSplashListener onStartUpSplashListener) {
        onStartUpSplashListenerSet.remove(onStartUpSplashListener);
    }

    @Override
    public void init() {
        super.init();
        // The splash listener set exists only after init; adding a listener earlier throws
        // NullPointerException.
        onStartUpSplashListenerSet = new ArraySet<>();
    }

    @Override
    protected void onStepChanged(int inLastStep, int inNewStep, boolean inIsBackStep, Bundle inExtras) {
        // The base class's own step 11 would jump on at once; here it waits for the tables.
        if (inNewStep != STEP_MAKE_SQL_QUERY)
            super.onStepChanged(inLastStep, inNewStep, inIsBackStep, inExtras);
        switch (inNewStep) {
            case STEP_GET_SPLASH_IMAGE:
                sendGetSplashImageRequest();
                break;
            case STEP_MAKE_SQL_QUERY:
                ((NbnApplication) baseApplication).getNbnLocalStorageManager().initTables();
                break;
        }
    }


    private void sendGetSplashImageRequest() {
        // Online, the request carries the device density and locale. Offline, a request with empty
        // density and locale is handed to the local storage manager's loadResponse.
        if (baseApplication.getConnectionManager().isNetworkAvailable()) {
            String dpi = ScreenUtils.getDeviceDpiAsString(baseApplication);
            Language language = baseApplication.getTimeManager().getLanguage();
            String locale;
            // With no language set yet, the default locale is used.
            if (language == null) {
                locale = TimeManager.getDefaultLocale();
            } else {
                locale = language.getTitle();
            }
            GetStartUpSplashRequest request = getSplashImageRequest(dpi, locale);
            baseApplication.getRequestManager().addToRequestQueue(request);
        } else {
            baseApplication.getLocalStorageManager().loadResponse(getSplashImageRequest());
        }
    }

    private GetStartUpSplashRequest getSplashImageRequest() {
        return getSplashImageRequest("", "");
    }

    private GetStartUpSplashRequest getSplashImageRequest(String dpi, String locale) {
        return new GetStartUpSplashRequest(dpi, locale, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String inTag, BaseServerRequest inServerRequest, BaseServerRequestResponse inServerResponse) {
                GetStartUpSplashResponse startUpSplashResponse = (GetStartUpSplashResponse) inServerResponse;
                notifyOnStartUpSplashImageListeners(startUpSplashResponse.getSplashImage());
                // The step advances on failure too, with no image sent, so a failed splash request
                // never stops startup.
                jumpToNextStep();
            }

            @Override
            public void onFailure(String inTag, BaseServerRequest inServerRequest, BaseServerRequestResponse.ServerRequestFailureResponse inServerErrorResponse) {
                jumpToNextStep();
            }
        });
    }

    private void notifyOnStartUpSplashImageListeners(String inimageUrl) {
        // Skips null entries; each listener gets the same URL.
        for (OnStartUpSplashListener onStartUpSplashListener : onStartUpSplashListenerSet) {
            if (onStartUpSplashListener != null) {
                onStartUpSplashListener.onStartupImage(inimageUrl);
            }
        }
    }

    @Override
    protected void startNextProcess() {
        baseApplication.getAppManager().startMainActivity(MainActivity.class.getName());
    }

    @Override
    public int getLastStep() {
        return NBN_LAST_STEP;
    }

    @Override
    protected GeneralDeclarationServerRequest createGeneralDeclarationServerRequest(OnServerRequestDoneListener onServerRequestDoneListener) {
        return new NbnGeneralDeclaraionServerRequest(onServerRequestDoneListener);
    }

    @Override
    protected BaseGeneralDeclarationResponse createGeneralDeclarationResponse() {
        return new NbnGeneralDeclarationResponse();
    }


    @Override
    protected void onSetSettings(SetSettingsResponse inSetSettingsResponse) {
        super.onSetSettings(inSetSettingsResponse);
        // Keeps the settings' language title for matching against the general declaration's
        // languages.
        languageTitle = inSetSettingsResponse.getLanguage();
    }

    @Override
    protected void onGeneralDeclarationResponse(BaseGeneralDeclarationResponse inServerResponse) {
        super.onGeneralDeclarationResponse(inServerResponse);
        HashMap<String, Language> languagesMap = ((NbnGeneralDeclarationResponse) inServerResponse).getLanguagesMap();
        Language currentLanguage = null;
        // An exact title match wins and ends the loop; "en" is kept only as a fallback while
        // nothing better is found. Example: with languageTitle "he", walking "en" then "he" first
        // picks "en", then replaces it with "he". If neither is present, null is passed to
        // setLanguage.
        for(String key: languagesMap.keySet()){
            Language language = languagesMap.get(key);
            if(language.getTitle().equals(languageTitle)){
                currentLanguage = language;
                break;
            }
            if(language.getTitle().equals("en")){
                if(currentLanguage == null) {
                    currentLanguage = language;
                }
            }
        }
        baseApplication.getTimeManager().setLanguage(currentLanguage);

    }

}
