package il.co.calrivia.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import il.co.calrivia.base.ValidationTypeEnum;
import il.co.calrivia.intefraces.IValidateView;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Base Form Fragment
 *
 * Manages EditTextViews Validation
 */

public abstract class BaseFormFragment extends BaseFragment
{
    //Members
    protected InManageTextView tvOverallErrorMsg;
    private Collection<IValidateView> viewsToValidateList;

    //region Lifecycle events

    /**
     * onCreate
     *
     * @param savedInstanceState saved instance state bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied in onCreate, before the view is built. Subclasses change the mode by overriding
        // getSoftInputMode. Nothing is applied while no activity is attached.
        setSoftInputMode(getSoftInputMode());
    }

    //endregion

    //region Initialize views

    /**
     * Init Listeners
     */
    @Override
    protected final void initListeners()
    {
        // Listeners are attached only on the first inflation. When a retained root view is reused,
        // its listeners are already set, and initFormListeners is skipped as well.
        if (!isViewInflated())
        {
            return;
        }

        // Set send view on click listener (if exist)
        if (getSendView() != null)
        {
            View.OnClickListener sendClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                    if (getSendView() != null) {
                        if (view.equals(getSendView())) { // Submit view clicked
                            // Rebuilt on every click so validation checks the views the subclass
                            // supplies at that moment, never a list left over from an earlier
                            // click.
                            viewsToValidateList = new ArrayList<>();
                            fillEditTextFormList(viewsToValidateList);
                            if (isAllEditTextValid()) {
                                onSendFormClick();
                            } else {
                                onSendFormInvalideFields();
                            }
                        }
                    }
                }
            };

            getSendView().setOnClickListener(sendClick);
        }

        initFormListeners();
    }

    protected abstract View getSendView();

    protected abstract void initFormListeners();

    protected void onSendFormInvalideFields() {
        //empty
    }

    protected abstract void onSendFormClick();

    protected abstract void fillEditTextFormList(Collection<IValidateView> viewsToValidateList);

    //endregion

    //region Validations

    /**
     * Is All EditText Valid
     *
     * The form is valid only if every view is valid and the additional fields are valid
     *
     * The overall error message is shown when the additional fields are not valid and no view is filled
     */
    private boolean isAllEditTextValid()
    {
        // EMPTY keeps isAllEmpty but clears isAllValid, INVALID clears both, and VALID clears only
        // isAllEmpty. Example: email VALID and password EMPTY give isAllEmpty false and isAllValid
        // false, so the form fails without the overall message. An empty list counts as all empty
        // and all valid.
        boolean isValid = true;
        boolean isAllEmpty = true;
        boolean isAllValid = true;

        ValidationTypeEnum validationType;
        for (IValidateView ivl : viewsToValidateList) {
            validationType = ivl.checkValidation();
            switch (validationType) {
                case EMPTY:
                    isAllValid = false;
                    break;
                case INVALID:
                    isAllEmpty = false;
                    isAllValid = false;
                    break;
                case VALID:
                    isAllEmpty = false;
                    break;
            }
        }

        boolean isAdditionalFieldsValid = isAdditionalFieldsValid();

        // The overall message shows only when the additional check fails and every listed view
        // reported EMPTY.
        boolean isShowErrorMessage = (!isAdditionalFieldsValid && isAllEmpty);

        if (tvOverallErrorMsg != null)
            tvOverallErrorMsg.setVisibility(isShowErrorMessage ? View.VISIBLE : View.INVISIBLE);

        if (!isAdditionalFieldsValid || !isAllValid)
            isValid = false;


        if (isShowErrorMessage)
            isValid = false;

        return isValid;
    }

    /**
     * Hook for checks beyond the listed views. The default never blocks submission.
     */
    protected boolean isAdditionalFieldsValid()
    {
        return true;
    }

    //endregion

    //region Utils

    protected int getSoftInputMode()
    {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    //endregion
}
