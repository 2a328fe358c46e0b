package il.co.calrivia.dialog_fragments;

import android.graphics.drawable.Drawable;
import android.view.View;

import il.co.calrivia.R;
import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.managers.BaseAppManager;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageEditText;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a restore password dialog.
 * In this dialog the user is asked to enter his email.
 */
public abstract class BasePasswordRestoreDialog extends BaseDialogFragment {

    /* Keys */
    private static final String KEY_PASSWORD_RESTORE_DESC = "";
    private static final String KEY_SEND_BUTTON = "";

    /* Views */
    private InManageButton btnSend;
    private InManageButton btnClose;
    private InManageEditText etEmail;
    private InManageTextView tvPasswordRestoreDesc;
    private InManageTextView tvError;

    /**
     * Holds resource entry names of ids absent from the layout. Every fill method appends to it
     * and checkViewsInitialize reads it.
     */
    private List<String> missingIdsList = new ArrayList<>();

    @Override
    protected void initViews(View v) {
        // All fill methods run before checkViewsInitialize, so one pass records every missing id
        // rather than stopping at the first.
        BaseAppManager appManager = app().getAppManager();
        // Set description.
        tvPasswordRestoreDesc = fillDescription(v, appManager.getTranslations());
        // Set email text.
        etEmail = fillEmail(v);
        // Set send text.
        btnSend = fillSendButton(v, appManager.getTranslations());
        // Set close button.
        btnClose = fillCloseButton(v);
        // Set error view.
        tvError = fillErrorView(v);
        setDialogValid(false);

        checkViewsInitialize();
    }

    /**
     * This method checks if there is a view that is not implemented in the xml file, and if there is a missing view the dialog
     * is dismissed and the missing ids dialog is launched.
     */
    private void checkViewsInitialize() {
        if (!missingIdsList.isEmpty()) {
            // Dismissing first keeps the incomplete dialog from staying on screen behind the
            // missing ids report.
            dismiss();
            // The list and this name become the report's content. An empty list never reaches
            // here.
            app().getUserAccountManager().launchMissingIdsDialog(missingIdsList, getDialogSimpleName());
        }
    }

    /**
     * Fill the description view and the translation.
     * @param parent parent view
     * @param translations user account translations.
     * @return the description view.
     */
    private InManageTextView fillDescription(View parent, ITranslations translations) {
        tvPasswordRestoreDesc = (InManageTextView) parent.findViewById(R.id.tvPasswordRestoreDesc);
        if (tvPasswordRestoreDesc == null) {
            // The entry name, such as "tvPasswordRestoreDesc", is recorded instead of the numeric
            // id so the report is readable.
            missingIdsList.add(getResources().getResourceEntryName(R.id.tvPasswordRestoreDesc));
            return null;
        } else {
            tvPasswordRestoreDesc.setText(translations.getTranslation(KEY_PASSWORD_RESTORE_DESC, R.string.dialog_password_restore_desc_text));
            return tvPasswordRestoreDesc;
        }


    }

    /** This is the onFocusChangeListener of the email edit text, when it is selected we change its background.*/
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus changes the background. Losing focus leaves the bordered drawable
            // in place.
            if (v.hasFocus()) {
                setBorderedEditTextBackGround();
            }
        }
    };


    /**
     * We get the bordered text drawable and fill the current edit text background */
    @SuppressWarnings("deprecation")
    private void setBorderedEditTextBackGround() {
        Drawable dw = getResources().getDrawable(R.drawable.bordered_edit_text);
        etEmail.setBackgroundDrawable(dw);
    }

    /**
     * Fill the email EditText and its focus listener.
     * @param parent parent view.
     * @return the email EditText.
     */
    private InManageEditText fillEmail(View parent) {
        etEmail = (InManageEditText) parent.findViewById(R.id.etEmail);
        // Like the other fill methods, a missing view returns null and records its id.
        if (etEmail == null)
            missingIdsList.add(getResources().getResourceEntryName(R.id.etEmail));
        else
            etEmail.setOnFocusChangeListener(onFocusChangeListener);
        return etEmail;
    }


    /** Fill the send button text.*/
    private InManageButton fillSendButton(View parent, ITranslations translations) {
        btnSend = (InManageButton) parent.findViewById(R.id.btnSend);
        if (btnSend == null) {
            missingIdsList.add(getResources().getResourceEntryName(R.id.btnSend));
            return null;
        } else {
            btnSend.setText(translations.getTranslation(KEY_SEND_BUTTON, R.string.dialog_password_restore_send_btn_text));
            return btnSend;
        }
    }

    /**Find the close button.*/
    private InManageButton fillCloseButton(View parent) {
        btnClose = (InManageButton) parent.findViewById(R.id.btnClose);
        if (btnClose == null)
            missingIdsList.add(getResources().getResourceEntryName(R.id.btnClose));
        return btnClose;
    }

    /**Fill the error view.*/
    private InManageTextView fillErrorView(View parent) {
        // Set error view.
        tvError = (InManageTextView) parent.findViewById(R.id.tvViewFormError);
        if (tvError == null)
            missingIdsList.add(getResources().getResourceEntryName(R.id.tvViewFormError));
        return tvError;
    }

    /**
     * @return the email error TextView.
     */
    public InManageTextView getErrorView() {
        return tvError;
    }

    /**
     * @return the email EditText.
     */
    public InManageEditText getEmailView() {
        // Null when the layout lacks etEmail.
        return etEmail;
    }



    @Override
    protected View getOkView() {
        // Null when the layout lacks btnSend. In that case checkViewsInitialize has already
        // dismissed the dialog.
        return btnSend;
    }

    @Override
    protected View getCancelView() {
        return btnClose;
    }

    @Override
    protected void initListeners() {

    }

    /**
     * @return user password restore email.
     */
    public String getRestoreEmail() {
        // Precondition: the layout contained etEmail, otherwise this throws NullPointerException.
        return etEmail.getText().toString();
    }

    @Override
    protected int getContentResource() {
        return 0;
    }

    @Override
    protected void initTexts(Translations translations) {

    }

    /**
     * @return the dialog simple name.
     */
    protected abstract String getDialogSimpleName();
}
