/*
 * Base sign-up form that looks up and prepares the name, email, phone, password and consent views,
 * validates them and hands a filled SignUpUser to a listener. The registration type and optional
 * Facebook data are read from the fragment's arguments in loadBundleData, and again in
 * refreshFragmentContent. EMAIL shows and validates the password pair, and FACEBOOK hides it. If
 * initViews cannot find a required view, it ends the process and shows a dialog of the missing
 * ids, and initFormListeners then attaches nothing. On send, onSendFormClick builds the user from
 * the current field values, adds the Facebook id and picture for FACEBOOK, and passes the user to
 * the registered listener.
 */
package il.co.calrivia.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import il.co.calrivia.R;
import il.co.calrivia.custom_views.CompoundBtnFormView;
import il.co.calrivia.custom_views.EditTextFormView;
import il.co.calrivia.data.Facebook;
import il.co.calrivia.data.SignUpUser;
import il.co.calrivia.intefraces.IValidateView;
import il.co.calrivia.managers.UserAccountManager;
import il.co.calrivia.utils.UserAuthHelper;
import il.co.calrivia.validation.Validation;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseSignUpFragment extends BaseFormFragment {

    /**
     * Argument key that holds a RegistrationTypeEnum; read by loadBundleData and
     * refreshFragmentContent.
     */
    public static final String KEY_REGISTRATION = "key_registration";
    /**
     * Argument key for the Facebook data that prefills the names and email and, for FACEBOOK,
     * supplies the id and picture sent on sign-up.
     */
    public static final String KEY_REGISTRATION_FB = "key_registration_fb";
    public static final String KEY_TERMS_OF_USE_STATE_EXTRA = "termsOfUseExtra";

    public enum RegistrationTypeEnum {
        FACEBOOK, EMAIL
    }

    //==============================================================================================
    //=========================================== UI Members =======================================
    //==============================================================================================

    private List<String> missingIdsList = new ArrayList<>();

    protected EditTextFormView vFirstName;
    protected EditTextFormView vLastName;
    protected EditTextFormView vPassword;
    protected EditTextFormView vPhoneNumber;
    protected EditTextFormView vEmail;
    protected EditTextFormView vConfirmPassword;
    protected CompoundBtnFormView cbTermsOfUse;
    protected InManageButton btnContinue;
    protected CompoundBtnFormView cbAds;
    private InManageTextView tvErrorUseOfTerms;
    private InManageTextView tvOverallErrorMsg;
    //==============================================================================================
    //======================================= Other Members ========================================
    //==============================================================================================

    protected RegistrationTypeEnum registrationType;

    /**
     * Null when the arguments have no KEY_REGISTRATION_FB entry; it is passed as it is to the
     * UserAuthHelper fill methods.
     */
    private Facebook facebookLoginResponse;

    private UserAccountManager.OnSignUpUserListener onSignUpUserListener;
    private UserAccountManager.OnReadTermsOfUseListener onReadTermsOfUse;

    /**
     * Replaced by onSendFormClick; until then the instance made in initViews keeps the terms
     * checkbox state and is the object the read-terms listener receives.
     */
    private SignUpUser signUpUser;

    public abstract void initSignUpLocalViews(View view);

    protected abstract void initSignUpLocalListeners();

    @Override
    protected void loadBundleData(Bundle extras) {
        super.loadBundleData(extras);

        // Each cast yields null when its key is absent, and extras itself must not be null.
        this.registrationType = (RegistrationTypeEnum) extras.getSerializable(KEY_REGISTRATION);
        this.facebookLoginResponse = (Facebook) extras.getSerializable(KEY_REGISTRATION_FB);
    }

    @Override
    protected void initViews(View view) {
        // Nothing is looked up when no view was inflated, and signUpUser then stays null.
        if (!isViewInflated()) {
            return;
        }

        signUpUser = new SignUpUser();
        // Each fill method also stores the view in its field; the required ones record a missing
        // id and return null, while phone, terms, ads and the overall message are optional.
        vFirstName = fillFirstNameView(view);
        vLastName = fillLastNameView(view);
        vPhoneNumber = fillPhoneNumber(view);
        vEmail = fillEmailView(view);
        vPassword = fillPasswordView(view);
        vConfirmPassword = fillConfirmPasswordView(view);
        cbTermsOfUse = getTermsOfUseView(view);
        // The terms text is filled only when the layout has that checkbox.
        if (cbTermsOfUse != null) {
            fillCbTermsOfUse();
        }
        cbAds = getAdsView(view);
        tvOverallErrorMsg = getOverallErrorMsg(view);
        btnContinue = fillContinueButtonView(view);
        initSignUpLocalViews(view);
        // If any required id is missing, the process is finished and a dialog lists the ids.
        checkViewsInitialize();
        if (tvOverallErrorMsg != null) {
            tvOverallErrorMsg.setVisibility(View.INVISIBLE);
        }

        // A null type falls into the else branch and hides the password pair.
        if (registrationType == RegistrationTypeEnum.EMAIL) {

            vPassword.setVisibility(View.VISIBLE);
            vConfirmPassword.setVisibility(View.VISIBLE);
        } else {

            vPassword.setVisibility(View.GONE);
            vConfirmPassword.setVisibility(View.GONE);
        }
    }

    protected void fillCbTermsOfUse() {

        UserAuthHelper.fillTermsOfUseCheckBoxText(app().getAppManager().getTranslations(), this.cbTermsOfUse, false);
    }

    @Override
    public void refreshFragmentContent(Bundle extras) {
        super.refreshFragmentContent(extras);
        // Both extras are re-read. Only FACEBOOK re-fills the names and email from the Facebook
        // data. FACEBOOK hides the password fields and EMAIL shows them again, as they are
        // validated only for EMAIL.
        registrationType = (RegistrationTypeEnum) extras.getSerializable(KEY_REGISTRATION);
        facebookLoginResponse = (Facebook) extras.getSerializable(KEY_REGISTRATION_FB);
        if (registrationType == RegistrationTypeEnum.FACEBOOK) {
            vPassword.setVisibility(View.GONE);
            vConfirmPassword.setVisibility(View.GONE);

            UserAuthHelper.fillLastNameView(app().getAppManager().getTranslations(), vLastName, facebookLoginResponse);
            UserAuthHelper.fillFirstNameViews(app().getAppManager().getTranslations(), vFirstName, facebookLoginResponse);
            UserAuthHelper.fillEmailView(app().getAppManager().getTranslations(), vEmail, facebookLoginResponse);
        } else if (registrationType == RegistrationTypeEnum.EMAIL) {
            vPassword.setVisibility(View.VISIBLE);
            vConfirmPassword.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The Facebook data, null or not, is forwarded so the helper can prefill the field.
     */
    private EditTextFormView fillFirstNameView(View view) {
        vFirstName = view.findViewById(R.id.vFirstName);

        if (vFirstName == null) {
            missingIdsList.add(getResources().getResourceEntryName(R.id.vFirstName));
            return null;
        }

        return UserAuthHelper.fillFirstNameViews(app().getAppManager().getTranslations(), vFirstName, facebookLoginResponse);
    }

    private EditTextFormView fillLastNameView(View view) {
        vLastName = view.findViewById(R.id.vLastName);

        if (vLastName == null) {
            missingIdsList.add(getResources().getResourceEntryName(R.id.vLastName));
            return null;
        }

        return UserAuthHelper.fillLastNameView(app().getAppManager().getTranslations(), vLastName, facebookLoginResponse);

    }

    /**
     * Phone is optional: a missing view is not recorded, and fillEditTextFormList leaves a null
     * phone field out of validation.
     */
    private EditTextFormView fillPhoneNumber(View view) {
        vPhoneNumber = view.findViewById(R.id.vPhoneNum);

        return vPhoneNumber == null ? null : UserAuthHelper.fillPhoneNumView(app().getAppManager().getTranslations(), vPhoneNumber);
    }

    private EditTextFormView fillEmailView(View view) {
        vEmail = view.findViewById(R.id.vEmail);

        if (vEmail == null) {
            missingIdsList.add(getResources().getResourceEntryName(R.id.vEmail));
            return null;
        }

        return UserAuthHelper.fillEmailView(app().getAppManager().getTranslations(), vEmail, facebookLoginResponse);
    }

    private EditTextFormView fillPasswordView(View view) {

        vPassword = view.findViewById(R.id.vPassword);

        if (vPassword == null) {
            missingIdsList.add(getResources().getResourceEntryName(R.id.vPassword));
            return null;
        }

        return UserAuthHelper.fillPasswordView(app().getAppManager().getTranslations(), vPassword);
    }

    private EditTextFormView fillConfirmPasswordView(View view) {

        vConfirmPassword = view.findViewById(R.id.vConfirmPassword);

        if (vConfirmPassword == null) {
            missingIdsList.add(getResources().getResourceEntryName(R.id.vConfirmPassword));
            return null;
        }

        return UserAuthHelper.fillConfirmPasswordView(app().getAppManager().getTranslations(), vConfirmPassword);
    }

    private InManageButton fillContinueButtonView(View view) {
        btnContinue = view.findViewById(R.id.btnContinue);

        if (btnContinue == null) {
            missingIdsList.add(getResources().getResourceEntryName(R.id.btnContinue));
            return null;
        }

        return UserAuthHelper.fillContinueButtonView(app().getAppManager().getTranslations(), btnContinue);
    }

    /**
     * Optional: a missing terms checkbox is not reported, and the terms listeners are then
     * skipped.
     */
    private CompoundBtnFormView getTermsOfUseView(View view) {
        cbTermsOfUse = view.findViewById(R.id.cbTermsOfUse);

        if (cbTermsOfUse == null) {
            return null;
        }

        return UserAuthHelper.getTermsOfUseCheckBox(cbTermsOfUse);
    }

    private CompoundBtnFormView getAdsView(View view) {
        cbAds = view.findViewById(R.id.cbAds);

        if (cbAds == null) {
            return null;

        }
        cbAds = UserAuthHelper.getAdsCheckBox(cbAds);
        // Starts checked or unchecked from confirmAdvertisement in the session's general
        // declaration response.
        cbAds.setCompoundBtnChecked((app().getSessionData().getGeneralDeclarationResponse().getConfirmAdvertisement()));
        return cbAds;
    }

    private InManageTextView getOverallErrorMsg(View view) {

        tvOverallErrorMsg = view.findViewById(R.id.tvOverallMsg);

        // Optional like the phone view; when present, initViews hides it right after the
        // missing-id check.
        return tvOverallErrorMsg == null ? null : UserAuthHelper.fillOverallErrorMsg(app().getAppManager().getTranslations(), tvOverallErrorMsg);
    }

    @Override
    protected void fillEditTextFormList(Collection<IValidateView> list) {
        // Cleared first, so repeated calls do not add the same views twice.
        list.clear();
        list.add(vFirstName);
        list.add(vLastName);
        if (cbTermsOfUse != null) {

            list.add(cbTermsOfUse);
        }
        if (vPhoneNumber != null) {

            list.add(vPhoneNumber);
        }
        list.add(vEmail);
        // The password fields are validated only for EMAIL, in line with their visibility; other
        // types and null leave them out.
        if (registrationType == RegistrationTypeEnum.EMAIL) {
            list.add(vPassword);
            list.add(vConfirmPassword);
        }
    }

    @Override
    public boolean isAdditionalFieldsValid() {

        // Starts as true, so every type other than EMAIL passes this check.
        boolean passwordValid = true;

        if (registrationType == RegistrationTypeEnum.EMAIL) {
            // Both texts go to the helper; on failure the error shows on the confirm field, not on
            // the password field.
            passwordValid = Validation.isPasswordValid(vPassword.getText(), vConfirmPassword.getText());
            if (!passwordValid) {
                vConfirmPassword.showError(true);
            }
        }
        return passwordValid;
    }

    @Override
    protected void onSendFormClick() {

        // Builds a fresh SignUpUser, so the terms state comes from the checkbox itself and not
        // from the earlier object. A layout without the optional ads or terms checkbox sends false.
        signUpUser = new SignUpUser(registrationType, vFirstName.getText(), vLastName.getText(), "", "", vEmail.getText(), vPassword.getText(), cbAds != null && cbAds.isCompoundBtnChecked(), cbTermsOfUse != null && cbTermsOfUse.isCompoundBtnChecked());
        // FACEBOOK needs the Facebook data to be present, because the id and picture are copied
        // from it.
        if (registrationType == RegistrationTypeEnum.FACEBOOK) {

            signUpUser.setFbid(facebookLoginResponse.getUserId());
            signUpUser.setImageData(facebookLoginResponse.getPicture());
        }
        notifySignUpUser(signUpUser);
    }

    /**
     * Ends the current process through the app manager, then shows the dialog of missing ids with
     * this fragment's simple name.
     */
    private void checkViewsInitialize() {

        if (!missingIdsList.isEmpty()) {
            app().getAppManager().finishProcess(null);
            app().getUserAccountManager().launchMissingIdsDialog(missingIdsList, getFragmentSimpleName());
        }
    }

    @Override
    protected void initFormListeners() {

        // No listeners are attached while a required view is missing.
        if (!missingIdsList.isEmpty()) {
            return;
        }

        if (isViewInflated()) {
            if (cbTermsOfUse != null) {
                cbTermsOfUse.getCompoundButton().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Updates the user made in initViews; the text click below passes that
                        // same object to the read-terms listener.
                        signUpUser.setAgreeToterms(isChecked);
                        // Checking or unchecking hides any earlier terms error.
                        cbTermsOfUse.getTvError().setVisibility(View.INVISIBLE);
                    }
                });
                cbTermsOfUse.getTvText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyReadTermsOfUse(signUpUser);
                    }
                });
            }

            initSignUpLocalListeners();
        }
    }

    @Override
    protected View getSendView() {

        // The continue button is the form's send view; it is null when the layout lacks it.
        return btnContinue;
    }

    //==============================================================================================
    //============================= Views Getters/Setters ==========================================
    //==============================================================================================

    public CompoundBtnFormView getCbTermsOfUse() {
        return cbTermsOfUse;
    }

    //==============================================================================================
    //============================= Setters and Getters (optional) =================================
    //==============================================================================================

    public void setOnSignUpNewUserListener(UserAccountManager.OnSignUpUserListener onSignUpUserListener) {

        this.onSignUpUserListener = onSignUpUserListener;
    }

    public void setOnReadTermsOfUse(UserAccountManager.OnReadTermsOfUseListener onReadTermsOfUse) {

        this.onReadTermsOfUse = onReadTermsOfUse;
    }

    /**
     * Does nothing when no sign-up listener is set.
     */
    protected void notifySignUpUser(SignUpUser signUpUser) {

        if (onSignUpUserListener != null) {
            onSignUpUserListener.onSignUpUser(signUpUser);
        }
    }

    /**
     * Does nothing when no read-terms listener is set.
     */
    protected void notifyReadTermsOfUse(SignUpUser signUpUser) {

        if (onReadTermsOfUse != null) {
            onReadTermsOfUse.onReadTermsOfUse(signUpUser);
        }
    }
}
