/*
 * Abstract sign-in form built on BaseFormFragment. initViews looks up the email field, the
 * password field, the continue button and the forgot-password text by fixed ids, recording the
 * entry name of each id that is missing. If any are missing, the fragment is popped, the user
 * account manager shows a missing-ids dialog, and initFormListeners wires nothing. The continue
 * button is the submit view, and email and password are the validated views. A valid submit passes
 * both texts to the sign-in listener with a null callback, and tapping the forgot-password text
 * passes the email text to the forgot-password listener. Both listeners are optional and are set
 * from outside.
 */
package il.co.calrivia.fragments;

import android.view.View;
import android.widget.TextView;

import il.co.calrivia.R;
import il.co.calrivia.custom_views.EditTextFormView;
import il.co.calrivia.intefraces.IValidateView;
import il.co.calrivia.managers.UserAccountManager;
import il.co.calrivia.utils.UserAuthHelper;
import il.co.calrivia.widgets.InManageButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base Login Fragment
 *
 * Sign in
 *
 * Forgot password
 *
 */

public abstract class BaseLoginFragment extends BaseFormFragment
{
    //Members
    protected InManageButton btnContinue;
    protected TextView tvForgotPassword;

    //EditTextViews
    protected EditTextFormView vEmail;
    protected EditTextFormView vPassword;

    private UserAccountManager.OnSignInUserListener onSignInUserListener;
    private UserAccountManager.OnForgotPasswordListener onForgotPasswordListener;

    /**
     * Created once per instance and filled only during the first initViews, since later calls
     * return early when the view is reused.
     */
    private List<String> missingIdsList = new ArrayList<>();

    //Listeners

    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Matched by id; this listener is attached only to tvForgotPassword.
            if (view.getId() == tvForgotPassword.getId())
                notifyForgotPasswordListener(vEmail.getText());
        }
    };

    //region Initialize Views

    /**
     * Init Views
     */
    @Override
    protected void initViews(View rootView)
    {
        // On a reused layout the fields keep the views found during the first pass.
        if (!isViewInflated())
        {
            return;
        }

        //EditTextViews
        vEmail = fillEmailView(rootView);
        // Each fill method assigns its field itself, and this line then overwrites it with the
        // helper's result, or null when the id is missing.
        vPassword = fillPasswordView(rootView);

        //buttons
        btnContinue = fillContinueButton(rootView);

        //Texts
        tvForgotPassword = fillForgotPasswordText(rootView);

       // The subclass hook runs even when ids are missing, before checkViewsInitialize pops the
       // fragment.
       initSignInLocalViews(rootView);

        checkViewsInitialize();
    }

    /**
     * Init Form Listeners
     */
    @Override
    protected void initFormListeners()
    {
        // Skipped when ids are missing, so tvForgotPassword is never dereferenced while null.
        if (!isViewInflated() || !missingIdsList.isEmpty())
            return;

        tvForgotPassword.setOnClickListener(onClickListener);
        initSignInListeners();
    }

    public abstract void initSignInLocalViews(View rootView);

    public abstract void initSignInListeners();

    private void checkViewsInitialize()
    {
        if (!missingIdsList.isEmpty())
        {
            // The fragment is popped before the dialog opens, and its simple name is passed along
            // with the missing id names.
            app().getCurrentActivity().popFragment();
            app().getUserAccountManager().launchMissingIdsDialog(missingIdsList, getFragmentSimpleName());
        }
    }

    /**
     * Get Submit View
     *
     * By Inheritance used inside BaseClass
     */
    protected View getSendView()
    {
        // Null when btnContinue was not found, in which case BaseFormFragment attaches no submit
        // listener.
        return btnContinue;
    }

    /**
     * Fill Views List
     *
     * By Inheritance used inside BaseClass
     * @param viewsToValidateList to which we add the form views
     */
    protected void fillEditTextFormList(Collection<IValidateView> viewsToValidateList)
    {
        // Email is added before password, so validation visits them in this order.
        viewsToValidateList.add(vEmail);
        viewsToValidateList.add(vPassword);
    }

    //endregion

    //region Sub-Initializations

    private TextView fillForgotPasswordText(View rootView)
    {
        tvForgotPassword = (TextView) rootView.findViewById(R.id.tvForgotPassword);

        if (tvForgotPassword == null)
        {
            // Records the id's entry name, e.g. "tvForgotPassword", rather than its integer value.
            missingIdsList.add(getResources().getResourceEntryName(R.id.tvForgotPassword));
            return null;
        }

        return UserAuthHelper.fillForgotPasswordTextView(app().getAppManager().getTranslations(), tvForgotPassword);
    }

    private InManageButton fillContinueButton(View rootView)
    {
        btnContinue = (InManageButton) rootView.findViewById(R.id.btnContinue);

        if (btnContinue == null)
        {
            missingIdsList.add(getResources().getResourceEntryName(R.id.btnContinue));
            return null;
        }

        return UserAuthHelper.fillContinueButtonView(app().getAppManager().getTranslations(), btnContinue);
    }

    private EditTextFormView fillPasswordView(View rootView)
    {
        vPassword = (EditTextFormView) rootView.findViewById(R.id.vPassword);

        if (vPassword == null)
        {
            missingIdsList.add(getResources().getResourceEntryName(R.id.vPassword));
            return null;
        }

        return UserAuthHelper.fillLoginPasswordView(app().getAppManager().getTranslations(), vPassword);
    }

    private EditTextFormView fillEmailView(View rootView)
    {
        vEmail = (EditTextFormView) rootView.findViewById(R.id.vEmail);

        if (vEmail == null)
        {
            missingIdsList.add(getResources().getResourceEntryName(R.id.vEmail));
            return null;
        }

        return UserAuthHelper.fillLoginEmailView(app().getAppManager().getTranslations(), vEmail);
    }

    //endregion

    //region Listeners

    /**
     * Submit Form
     *
     * By Inheritance used inside BaseClass
     */
    @Override
    protected void onSendFormClick()
    {
        // Reached only after both fields pass validation; the null callback is forwarded unchanged
        // to the sign-in listener.
        notifySignUpUser(vEmail.getText(), vPassword.getText(), null);
    }

    protected void notifySignUpUser(String emailStr, String passwordStr, UserAccountManager.LoginRequestCallback callBack)
    {
        // Without a registered listener the submit does nothing.
        if (onSignInUserListener != null)
            onSignInUserListener.onSignInUser(emailStr, passwordStr, callBack);
    }

    protected void notifyForgotPasswordListener(String emailStr)
    {
        // Same optional pattern: an unset listener ignores the tap.
        if (onForgotPasswordListener != null)
            onForgotPasswordListener.onForgotPassword(emailStr);
    }

    //endregion

    //region Public Methods

    public void setOnLoginUserListener(UserAccountManager.OnSignInUserListener onSignInUserListener)
    {
        this.onSignInUserListener = onSignInUserListener;
    }


    public void setOnForgotPasswordListener(UserAccountManager.OnForgotPasswordListener onForgotPasswordListener)
    {
        this.onForgotPasswordListener = onForgotPasswordListener;
    }

    //endregion
}
