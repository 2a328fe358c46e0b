package il.co.calrivia.dialog_fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.utils.Translations;

/**
 * Base dialog, the dialog counterpart of BaseFragment. It inflates getContentResource(), then
 * calls loadBundleData with the arguments, initViews, initTexts, initAdapters and initListeners.
 * A click on getOkView() tells the OnOkListener and closes the dialog, a click on getCancelView()
 * cancels it. BaseFragmentActivity shows it with the framework fragment manager.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private OnOkListener onOkListener;
    private OnDismissListener onDismissListener;
    private boolean isCanceledOnTouchOutside = false;
    private boolean isDialogValid = true;

    protected BaseApplication app() {
        return BaseApplication.getApp();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The layouts hold their own titles.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getContentResource(), container, false);

        if (getArguments() != null) {
            loadBundleData(getArguments());
        }

        initViews(rootView);
        initTexts(app().getAppManager().getTranslations());
        initAdapters();
        initListeners();
        initOkAndCancelViews();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        }
    }

    private void initOkAndCancelViews() {
        View okView = getOkView();
        if (okView != null) {
            okView.setEnabled(isDialogValid);
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isDialogValid) {
                        return;
                    }
                    if (onOkListener != null) {
                        onOkListener.onOkClick(BaseDialogFragment.this);
                    }
                    dismiss();
                }
            });
        }

        View cancelView = getCancelView();
        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyOnCancelledListener();
                    dismiss();
                }
            });
        }
    }

    protected void loadBundleData(Bundle bundle) {
    }

    protected abstract int getContentResource();

    protected abstract void initViews(View view);

    protected abstract void initTexts(Translations translations);

    protected void initAdapters() {
    }

    protected abstract void initListeners();

    /**
     * @return the view that confirms the dialog, or null when it has none.
     */
    protected View getOkView() {
        return null;
    }

    /**
     * @return the view that cancels the dialog, or null when it has none.
     */
    protected View getCancelView() {
        return null;
    }

    /**
     * An invalid dialog disables its OK view and ignores clicks on it.
     */
    public void setDialogValid(boolean isDialogValid) {
        this.isDialogValid = isDialogValid;
        View okView = getOkView();
        if (okView != null) {
            okView.setEnabled(isDialogValid);
        }
    }

    /**
     * Whether a touch outside the dialog cancels it; false until set.
     */
    public void setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
        this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        }
    }

    /**
     * Tells the dialog it was cancelled (back press or the cancel view) before it is dismissed,
     * through onCancel, as the framework does when the dialog itself is cancelled.
     */
    public void notifyOnCancelledListener() {
        onCancel(getDialog());
    }

    public void setOnOkListener(OnOkListener onOkListener) {
        this.onOkListener = onOkListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismissListener(this);
        }
    }

    public interface OnOkListener {
        void onOkClick(BaseDialogFragment baseDialogFragment);
    }

    public interface OnDismissListener {
        void onDismissListener(BaseDialogFragment dialogFragment);
    }
}
