/*
 * Static helpers that fill sign-up and login form widgets with translated text. Each helper asks
 * ITranslations for a key, with a bundled string resource as the fallback text, and sets the
 * results as hint, label (subject text), error text or button text. Each returns the view that
 * carries the text, so calls can be chained. Some sign-up fields are prefilled from an optional
 * Facebook profile. The terms-of-use helper can also show its text as a colored span in a
 * link-enabled TextView.
 */
package il.co.calrivia.utils;

import android.graphics.Paint;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import il.co.calrivia.R;
import il.co.calrivia.custom_views.CompoundBtnFormView;
import il.co.calrivia.custom_views.EditTextFormView;
import il.co.calrivia.data.Facebook;
import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageTextView;

public class UserAuthHelper {
    /**
     * Lookup keys for the translation source. Each one is paired in a call below with a string
     * resource; in Translations that resource supplies the text when the map has no entry for the
     * key.
     */
    private static final String KEY_CONTINUE_BTN_TEXT = "";
    private static final String KEY_PASSWORD_CONFIRM_EDIT_TEXT_PLACEHOLDER = "";
    private static final String KEY_LAST_NAME_EDIT_TEXT_PLACEHOLDER = "";
    private static final String KEY_PASSWORD_EDIT_TEXT_PLACEHOLDER = "";
    private static final String KEY_SKIP_BTN_TEXT = "";
    private static final String KEY_EMAIL_EDIT_TEXT_PLACEHOLDER = "";
    private static final String KEY_FIRST_NAME_EDIT_TEXT_PLACEHOLDER = "";
    private static final String KEY_PHONE_NUM_EDIT_TEXT_PLACEHOLDER = "";
    /**
     * Public, unlike the other keys, and used here for both the plain and the spanned terms-of-use
     * text.
     */
    public static final String KEY_TERMS_OF_USE_CHECKBOX_TEXT = "signup_btn_agree";
    private static final String KEY_OVERALL_ERROR_MSG = "";
    private static final String KEY_PHONE_NUM_ERROR_MSG = "";
    private static final String KEY_LAST_NAME_ERROR_MSG = "signup_last_name_invalid";
    private static final String KEY_PASSWORD_CONFIRM_ERROR_MSG = "signup_second_password_name_invalid";
    private static final String KEY_FIRST_NAME_ERROR_MSG = "signup_first_name_invalid";
    private static final String KEY_TERMS_OF_USE_ERROR = "signup_uncheck_term_of_use";
    private static final String KEY_PASSWORD_ERROR_MSG = "signup_password_name_invalid";
    private static final String KEY_EMAIL_ERROR_MSG = "signup_email_name_invalid";
    private static final String KEY_PHONE_NUM_LABEL = "";
    private static final String KEY_PASSWORD_CONFIRM_LABEL = "signup_valid_password_hint";
    private static final String KEY_LAST_NAME_LABEL = "signup_last_name_hint";
    private static final String KEY_FIRST_NAME_LABEL = "signup_first_name_hint";
    private static final String KEY_PASSWORD_LABEL = "signup_password_hint";
    private static final String KEY_EMAIL_LABEL = "signup_email_hint";
    private static final String KEY_LOGIN_PASSWORD_LABEL = "login_password_hint";
    private static final String KEY_LOGIN_EMAIL_LABEL = "login_emil_hint";
    private static final String KEY_LOGIN_PASSWORD_ERROR = "login_password_invalid";
    private static final String KEY_LOGIN_EMAIL_ERROR_TEXT = "login_email_invalid";
    private static final String KEY_FORGOT_PASSWORD = "login_forgot_password";

    /**
     * Sets hint, label and error text for the first-name field. When a Facebook profile is given,
     * its first name is also put in the field; otherwise the field's current text is left as it
     * was.
     */
    public static EditTextFormView fillFirstNameViews(ITranslations translations, EditTextFormView editTextFormView, Facebook facebook) {
        editTextFormView.setHint(translations.getTranslation(KEY_FIRST_NAME_EDIT_TEXT_PLACEHOLDER, R.string.fragment_sign_up_first_name_placeholder));
        editTextFormView.setSubjectText(translations.getTranslation(KEY_FIRST_NAME_LABEL, R.string.fragment_sign_up_first_name_label));
        editTextFormView.setInvalidErrorText(translations.getTranslation(KEY_FIRST_NAME_ERROR_MSG, R.string.fragment_sign_up_first_name_error));
        if (facebook != null) editTextFormView.setText(facebook.getFirstName());
        return editTextFormView;
    }

    /**
     * Same three texts for the last-name field, prefilled from the profile's getLaseName when a
     * profile is given.
     */
    public static EditTextFormView fillLastNameView(ITranslations translations, EditTextFormView editTextFormView, Facebook facebook) {
        editTextFormView.setHint(translations.getTranslation(KEY_LAST_NAME_EDIT_TEXT_PLACEHOLDER, R.string.fragment_sign_up_last_name_placeholder));
        editTextFormView.setSubjectText(translations.getTranslation(KEY_LAST_NAME_LABEL, R.string.fragment_sign_up_last_name));
        editTextFormView.setInvalidErrorText(translations.getTranslation(KEY_LAST_NAME_ERROR_MSG, R.string.fragment_sign_up_last_name_error));
        if (facebook != null) editTextFormView.setText(facebook.getLaseName());
        return editTextFormView;
    }

    /**
     * Phone field gets hint, label and error text only; nothing is prefilled.
     */
    public static EditTextFormView fillPhoneNumView(ITranslations translations, EditTextFormView editTextFormView) {
        editTextFormView.setHint(translations.getTranslation(KEY_PHONE_NUM_EDIT_TEXT_PLACEHOLDER, R.string.fragment_sign_up_phone_num_placeholder));
        editTextFormView.setSubjectText(translations.getTranslation(KEY_PHONE_NUM_LABEL, R.string.fragment_sign_up_phone_num_label));
        editTextFormView.setInvalidErrorText(translations.getTranslation(KEY_PHONE_NUM_ERROR_MSG, R.string.fragment_sign_up_phone_num_error));
        return editTextFormView;
    }

    /**
     * Same three texts for the email field, prefilled from the profile's email when a profile is
     * given.
     */
    public static EditTextFormView fillEmailView(ITranslations translations, EditTextFormView editTextFormView, Facebook facebook) {
        editTextFormView.setHint(translations.getTranslation(KEY_EMAIL_EDIT_TEXT_PLACEHOLDER, R.string.fragment_sign_up_email_placeholder));
        editTextFormView.setSubjectText(translations.getTranslation(KEY_EMAIL_LABEL, R.string.fragment_sign_up_email_label));
        editTextFormView.setInvalidErrorText(translations.getTranslation(KEY_EMAIL_ERROR_MSG, R.string.fragment_sign_up_email_error));
        if (facebook != null) editTextFormView.setText(facebook.getEmail());
        return editTextFormView;
    }

    /**
     * Password fields are never prefilled from a profile; only hint, label and error text are set.
     */
    public static EditTextFormView fillPasswordView(ITranslations translations, EditTextFormView editTextFormView) {
        editTextFormView.setHint(translations.getTranslation(KEY_PASSWORD_EDIT_TEXT_PLACEHOLDER, R.string.fragment_sign_up_password_placeholder));
        editTextFormView.setSubjectText(translations.getTranslation(KEY_PASSWORD_LABEL, R.string.fragment_sign_up_password_label));
        editTextFormView.setInvalidErrorText(translations.getTranslation(KEY_PASSWORD_ERROR_MSG, R.string.fragment_sign_up_password_error));
        return editTextFormView;
    }

    /**
     * Confirm-password field uses its own three keys and resources, distinct from the password
     * field's.
     */
    public static EditTextFormView fillConfirmPasswordView(ITranslations translations, EditTextFormView editTextFormView) {
        editTextFormView.setHint(translations.getTranslation(KEY_PASSWORD_CONFIRM_EDIT_TEXT_PLACEHOLDER, R.string.fragment_sign_up_password_confirm_placeholder));
        editTextFormView.setSubjectText(translations.getTranslation(KEY_PASSWORD_CONFIRM_LABEL, R.string.fragment_sign_up_password_confirm_label));
        editTextFormView.setInvalidErrorText(translations.getTranslation(KEY_PASSWORD_CONFIRM_ERROR_MSG, R.string.fragment_sign_up_password_confirm_error));
        return editTextFormView;
    }

    /**
     * Sets only the continue button's text.
     */
    public static InManageButton fillContinueButtonView(ITranslations translations, InManageButton continueBtn) {
        continueBtn.setText(translations.getTranslation(KEY_CONTINUE_BTN_TEXT, R.string.fragment_sign_up_continue_btn_text));
        return continueBtn;
    }

    /**
     * Labels the Button found by the id btnSkip inside view and returns that Button; view must
     * contain a Button with that id.
     */
    public static Button fillSkipButtonView(ITranslations translations, Button skipBtn, int btnSkip, View view) {
        Button btn = view.findViewById(btnSkip);
        btn.setText(translations.getTranslation(KEY_SKIP_BTN_TEXT, R.string.fragment_sign_up_skip_btn_text));
        return btn;
    }

    /**
     * Sets the form-wide error text.
     */
    public static InManageTextView fillOverallErrorMsg(ITranslations translations, InManageTextView overallErrorMsg) {
        overallErrorMsg.setText(translations.getTranslation(KEY_OVERALL_ERROR_MSG, R.string.fragment_sign_up_overall_error_msg));
        return overallErrorMsg;
    }

    /**
     * isLongClick chooses between spanned text in a link-enabled TextView and plain translated
     * text.
     */
    public static CompoundBtnFormView fillTermsOfUseCheckBoxText(ITranslations translations, CompoundBtnFormView cbTermsOfUse, boolean isLongClick) {
        InManageTextView textView = cbTermsOfUse.getTvText();
        if (isLongClick) {
            // LinkMovementMethod lets the TextView hand taps to ClickableSpans in its text, and
            // the paint flag underlines all of the text.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Through the two-argument overload, the region between { and } is colored black and
            // the braces are removed; this call attaches no click span.
            cbTermsOfUse.setStringText(translations.getSpannableTranslation(KEY_TERMS_OF_USE_CHECKBOX_TEXT, R.string.fragment_sign_up_terms_of_use_text));
        } else {
            cbTermsOfUse.setStringText(translations.getTranslation(KEY_TERMS_OF_USE_CHECKBOX_TEXT, R.string.fragment_sign_up_terms_of_use_text));
        }
        // The text view is made clickable, and the error text is set, whichever branch ran.
        textView.setClickable(true);
        cbTermsOfUse.setErrorText(translations.getTranslation(KEY_TERMS_OF_USE_ERROR, R.string.fragment_sign_up_terms_of_use_error));
        return cbTermsOfUse;
    }

    /**
     * Returns its argument unchanged, as does getAdsCheckBox.
     */
    public static CompoundBtnFormView getTermsOfUseCheckBox(CompoundBtnFormView cbTermsOfUse) {
        return cbTermsOfUse;
    }

    public static CompoundBtnFormView getAdsCheckBox(CompoundBtnFormView cbAds) {
        return cbAds;
    }

    /**
     * Login email field gets a label and error text only; its hint is not set here.
     */
    public static EditTextFormView fillLoginEmailView(ITranslations translations, EditTextFormView emailFormView) {
        emailFormView.setSubjectText(translations.getTranslation(KEY_LOGIN_EMAIL_LABEL, R.string.fragment_login_email_label));
        emailFormView.setInvalidErrorText(translations.getTranslation(KEY_LOGIN_EMAIL_ERROR_TEXT, R.string.fragment_login_email_error));
        return emailFormView;
    }

    /**
     * Login password field likewise gets only a label and error text.
     */
    public static EditTextFormView fillLoginPasswordView(ITranslations translations, EditTextFormView passwordFormView) {
        passwordFormView.setSubjectText(translations.getTranslation(KEY_LOGIN_PASSWORD_LABEL, R.string.fragment_login_password_label));
        passwordFormView.setInvalidErrorText(translations.getTranslation(KEY_LOGIN_PASSWORD_ERROR, R.string.fragment_login_password_error));
        return passwordFormView;
    }

    public static TextView fillForgotPasswordTextView(ITranslations translations, TextView forgotPasswordText) {
        forgotPasswordText.setText(translations.getTranslation(KEY_FORGOT_PASSWORD, R.string.fragment_login_forgot_password));
        return forgotPasswordText;
    }
}
