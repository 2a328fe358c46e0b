/*
 * Runs app-wide user actions: choosing a language, opening the main screen and from it the search
 * activity, sharing the app store link in five ways, and sending feedback. Each push or show
 * method builds a fragment or dialog, wires its listener to a private method here, and hands it to
 * the activity that is current at that moment; callbacks that run later use whatever activity is
 * current then. Changing the language and sending feedback both check the network first and show a
 * translated alert instead when offline. One instance is kept in a static field and created by the
 * first getInstance call.
 */
package il.co.calrivia.nbnomenclature_version_2_0.managers;

import android.content.Intent;
import android.os.Bundle;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.dialog_fragments.BaseDialogFragment;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.nbnomenclature_version_2_0.R;
import il.co.calrivia.nbnomenclature_version_2_0.activities.SearchActivity;
import il.co.calrivia.nbnomenclature_version_2_0.dialogs.FeedbackSentDialog;
import il.co.calrivia.nbnomenclature_version_2_0.dialogs.LanguageDialog;
import il.co.calrivia.nbnomenclature_version_2_0.fragments.FeedbackFragment;
import il.co.calrivia.nbnomenclature_version_2_0.fragments.MainFragment;
import il.co.calrivia.nbnomenclature_version_2_0.fragments.ShareFragment;
import il.co.calrivia.nbnomenclature_version_2_0.server_requests.SetFeedbackRequest;
import il.co.calrivia.nbnomenclature_version_2_0.utils.AxisConfiguration;
import il.co.calrivia.server_request_data.Language;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.utils.Translations;

public class NbnGeneralManager extends NbnBaseManager {

    /**
     * Api Keys
     */
    private static final String KEY_API_LANGUAGUE_SWITCH_INTERNET_CONNECTION = "change_offline_msg";
    /**
     * Keys for the translated alert and share texts, each looked up with a string resource.
     */
    private static final String KEY_API_FEEDBACK_SEND_NO_CONNECTION = "send_feedback_offline_msg";
    private static final String KEY_API_FACEBOOK_TITLE = "mobile_home_title";
    private static final String KEY_API_SHARE_EMAIL_TITLE = "mobile_share_choose_email_client";
    private static final String KEY_API_SHARE_HEADER = "moblie_share_subject";
    private static final String KEY_API_SHARE_BODY = "mobile_share_text_header";

    /**
     * Singleton
     */
    public static NbnGeneralManager nbnGeneralManager;

    /**
     * Protected, so outside code reaches the manager through getInstance.
     */
    protected NbnGeneralManager(BaseApplication application) {
        super(application);
    }

    public static NbnGeneralManager getInstance(BaseApplication baseApplication) {
        // The first call creates the instance; later calls ignore their argument and return the
        // same object.
        if (nbnGeneralManager == null) {
            nbnGeneralManager = new NbnGeneralManager(baseApplication);
        }
        return nbnGeneralManager;
    }

    /**
     * Passes the languages map from the general declaration to the dialog under LANGUAGES_EXTRA;
     * picking a language calls setAppLanguage.
     */
    public void showLanguagesDialog() {

        LanguageDialog languageDialog = new LanguageDialog();
        languageDialog.setOnLanguageDialogListener(new LanguageDialog.OnLanguageDialogListener() {
            @Override
            public void onLanguageChoosen(Language language) {
                setAppLanguage(language);
            }
        });

        Bundle arguments = new Bundle();
        arguments.putSerializable(LanguageDialog.LANGUAGES_EXTRA, app().getGeneralDeclaration()
                .getLanguagesMap());

        languageDialog.setArguments(arguments);

        app().getCurrentActivity().launchDialog(languageDialog);
    }

    /**
     * When online, the language is stored through the time manager and the app is restarted. When
     * offline, the language is left unchanged and only a translated alert is shown.
     */
    private void setAppLanguage(Language language) {
        if (app().getConnectionManager().isNetworkAvailable()) {
            app().getTimeManager().setLanguage(language);
            app().restartApp();

        } else {
            Translations translations = app().getAppManager().getTranslations();
            String message = translations.getTranslation(KEY_API_LANGUAGUE_SWITCH_INTERNET_CONNECTION, R.string.dialog_language_offline_msg);
            app().getDialogManager().showAlertDialog(message);
        }
    }

    /**
     * The main fragment's axis search callback opens SearchActivity for the chosen axis type.
     */
    public void pushMainFragment() {
        MainFragment mainFragment = new MainFragment();
        mainFragment.setOnMainFragmentListener(new MainFragment.OnMainFragmentListener() {
            @Override
            public void onAxisSearch(AxisConfiguration.AxisTypeEnum axisTypeEnum) {
                startSearchActivity(axisTypeEnum);
            }
        });

        baseApplication.getCurrentActivity().pushFragment(mainFragment);
    }

    private void startSearchActivity(AxisConfiguration.AxisTypeEnum axisTypeEnum) {
        Intent searchIntent = new Intent(app(), SearchActivity.class);
        searchIntent.putExtra(SearchActivity.AXIS_TYPE_EXTRA, axisTypeEnum);
        // Needed because startActivity is called on the application context rather than on an
        // Activity, and Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a
        // non-activity context.
        searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app().startActivity(searchIntent);
    }

    /**
     * Each of the five share callbacks maps to exactly one private method below.
     */
    public void pushShareFragment() {
        ShareFragment shareFragment = new ShareFragment();
        shareFragment.setOnShareListener(new ShareFragment.OnShareListener() {
            @Override
            public void onSmsShare() {
                onSms();
            }

            @Override
            public void onEmailShare() {
                onEmail();
            }

            @Override
            public void onWhatsappShare() {
                onWhatsapp();
            }

            @Override
            public void onFacebookShare() {
                onFacebook();

            }

            @Override
            public void onCopyShare() {
                onCopyClipBoard();

            }
        });

        baseApplication.getCurrentActivity().pushFragment(shareFragment);
    }

    /**
     * Facebook gets the app store URL as its content and the translated body, with no subject.
     */
    private void onFacebook() {
        Translations translations = app().getAppManager().getTranslations();
        String contentUri = app().getGeneralDeclaration().getAppStoreUrl();
        String body = translations.getTranslation(KEY_API_SHARE_BODY, R.string.share_body);
        app().getFacebookManager().showShareDialog(contentUri, body);
    }

    /**
     * Email is the richest variant: the chooser title, subject and body are translated, and the
     * URL is passed separately.
     */
    private void onEmail() {
        Translations translations = app().getAppManager().getTranslations();
        String subject = translations.getTranslation(KEY_API_SHARE_HEADER, R.string.share_header);
        String body = translations.getTranslation(KEY_API_SHARE_BODY, R.string.share_body);
        String title = translations.getTranslation(KEY_API_SHARE_EMAIL_TITLE, R.string.share_choose_email_client);
        String appStoreUrl = app().getGeneralDeclaration().getAppStoreUrl();
        app().getCurrentActivity().shareViaEmail(title, subject, body, appStoreUrl);
    }

    /**
     * SMS gets only the body and the URL.
     */
    private void onSms() {
        Translations translations = app().getAppManager().getTranslations();
        String body = translations.getTranslation(KEY_API_SHARE_BODY, R.string.share_body);
        String appStoreUrl = app().getGeneralDeclaration().getAppStoreUrl();
        app().getCurrentActivity().shareViaSMS(body, appStoreUrl);
    }

    /**
     * WhatsApp gets subject, body and URL, but no chooser title.
     */
    private void onWhatsapp() {
        Translations translations = app().getAppManager().getTranslations();
        String subject = translations.getTranslation(KEY_API_SHARE_HEADER, R.string.share_header);
        String body = translations.getTranslation(KEY_API_SHARE_BODY, R.string.share_body);
        String appStoreUrl = app().getGeneralDeclaration().getAppStoreUrl();
        app().getCurrentActivity().shareViaWhatsapp(subject, body, appStoreUrl);
    }

    /**
     * Copying passes only the app store URL, with no translated text.
     */
    private void onCopyClipBoard() {
        String appStoreUrl = app().getGeneralDeclaration().getAppStoreUrl();
        app().getCurrentActivity().shareViaClipboard(appStoreUrl);
    }

    /**
     * A validation failure shows the fragment's message unchanged in an alert; a valid send goes
     * through sendSetFeedbackServerRequest.
     */
    public void pushFeedbackFragment() {

        FeedbackFragment feedbackFragment = new FeedbackFragment();
        feedbackFragment.setOnFeedbackSendListener(new FeedbackFragment.OnFeedbackSendListener() {
            @Override
            public void onSendFeedback(int feedbackTypeId, String message) {

                sendSetFeedbackServerRequest(feedbackTypeId, message);
            }

            @Override
            public void onValidationFailed(String msg) {
                app().getDialogManager().showAlertDialog(msg);
            }
        });

        app().getCurrentActivity().pushFragment(feedbackFragment);
    }

    /**
     * Offline, the request is not queued or kept, so the user has to send again once connected.
     */
    public void sendSetFeedbackServerRequest(int feedbackTypeId, String message) {
        if (app().getConnectionManager().isNetworkAvailable()) {
            app().getRequestManager().addToRequestQueue(getSetFeedbackServerRequest(feedbackTypeId, message));
        } else {
            Translations translations = app().getAppManager().getTranslations();
            String text = translations.getTranslation(KEY_API_FEEDBACK_SEND_NO_CONNECTION, R.string.fragment_feedback_no_connection);
            app().getDialogManager().showAlertDialog(text);
        }
    }

    /**
     * The deliveryTypeId received here is the feedbackTypeId passed in by
     * sendSetFeedbackServerRequest. A successful response opens the success dialog.
     */
    private SetFeedbackRequest getSetFeedbackServerRequest(int deliveryTypeId, String message) {
        return new SetFeedbackRequest(deliveryTypeId, message, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String requestTag, BaseServerRequest request, BaseServerRequestResponse
                    response) {
                showFeedbackSuccessDialog();
            }

            @Override
            public void onFailure(String requestTag, BaseServerRequest request, BaseServerRequestResponse
                    .ServerRequestFailureResponse failureResponse) {

            }
        });
    }

    private void showFeedbackSuccessDialog() {
        FeedbackSentDialog feedbackSentDialog = new FeedbackSentDialog();
        // Non-cancelable, so back presses and outside taps do not close it; only its listener
        // does.
        feedbackSentDialog.setCancelable(false);
        feedbackSentDialog.setOnFeedbackSuccessListener(new FeedbackSentDialog.OnFeedbackSuccessListener() {
            @Override
            public void onSuccessShown(BaseDialogFragment baseDialogFragment) {
                // Dismisses the dialog first, then calls popFragment on whatever activity is
                // current when the user acknowledges it.
                baseDialogFragment.dismiss();
                app().getCurrentActivity().popFragment();
            }
        });
        app().getCurrentActivity().launchDialog(feedbackSentDialog);
    }
}
