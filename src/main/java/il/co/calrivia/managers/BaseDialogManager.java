/*
 * Shows app-wide UI feedback on whichever activity the application reports as current: progress
 * overlays added to the activity's content frame, one- and two-button alert dialogs, and a
 * permission prompt that opens this app's system settings page. Progress overlays are found and
 * removed by their view tag, so each show call should be matched by a hide with the same tag.
 * Alerts are built through createDialogBuilder and made non-cancelable, so a button press is the
 * only way to close them. One instance is kept in a static field until reset clears it.
 */
package il.co.calrivia.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import il.co.calrivia.R;
import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.dialog_fragments.BaseDialogFragment;
import il.co.calrivia.utils.DialogButton;

public class BaseDialogManager extends BaseManager {

    public static final String EXTRA_ERROR_MESSAGE_KEY = "errorMSG";

    public static final String PROGRESS_BAR = "progressBar";
    public static final String KEY_REQUEST_SUCCESS = "request_success";
    public static final String KEY_REQUEST_NAME = "request_name";
    /**
     * Shared singleton: getInstance creates it on the first call and ignores the argument on every
     * later call until reset sets this back to null.
     */
    private static BaseDialogManager dialogManager;
    /**
     * Static, so every instance shares it; setProgressBarLayout must run before any overlay is
     * inflated by createProgressBar.
     */
    private static int layoutXml;

    protected BaseDialogManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    @Override
    public void reset() {
        dialogManager = null;
    }

    public static BaseDialogManager getInstance(BaseApplication baseApplication) {
        if (dialogManager == null) {
            dialogManager = new BaseDialogManager(baseApplication);
        }
        return dialogManager;
    }

    public void setProgressBarLayout(int layoutXml) {
        BaseDialogManager.layoutXml = layoutXml;
    }

    public void showProgressBarDialog() {
        showProgressBarDialog(PROGRESS_BAR);
    }

    /**
     * Shows nothing when there is no current activity, or when createProgressBar returns null
     * because a child with this tag is already present. A second call with the same tag therefore
     * adds no second overlay.
     */
    public void showProgressBarDialog(String progressTag) {
        BaseFragmentActivity activity= baseApplication.getCurrentActivity();
        if(activity==null){
            return;
        }

        View view = createProgressBar(activity,progressTag);
        if (activity != null && view != null) {
            FrameLayout frameLayout = (FrameLayout) activity.findViewById(android.R.id.content);
            frameLayout.addView(view);
            frameLayout.bringToFront();
        }
    }

    /**
     * Returns a freshly inflated, tagged overlay that the caller has not yet attached, or null
     * when there is no activity or an overlay with this tag already exists. The tag is what
     * getChildByTag and hideProgressDialog match on later.
     */
    public View createProgressBar(Activity activity , final String tag){
        if(activity==null){
            return null;
        }
        FrameLayout frameLayout = (FrameLayout) activity.findViewById(android.R.id.content);
        View progressView = getChildByTag(frameLayout,tag);
        if (progressView != null && progressView.getTag().equals(tag)) {
            return null;
        }
        progressView = View.inflate(activity, layoutXml, null);
        progressView.setTag(tag);
        frameLayout.bringToFront();
        // swallow clicks so views under the progress bar stay inactive
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return progressView;
    }

    /**
     * Linear scan of direct children only, returning the first child whose tag equals the given
     * one. Children without a tag are skipped.
     */
    public View getChildByTag(FrameLayout parent , Object tag){
        int childCount = parent.getChildCount();
        for(int i=0;i<childCount;i++){
            Object iTag = parent.getChildAt(i).getTag();
            if(iTag!= null && iTag.equals(tag)){
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    public void hideProgressDialog() {
        hideProgressDialog(PROGRESS_BAR);
    }
    /**
     * Removes only the child carrying this tag and clears the click listener that
     * createProgressBar put on the content frame. It does nothing when there is no activity or no
     * such child.
     */
    public void hideProgressDialog(String tag){
        BaseFragmentActivity activity= baseApplication.getCurrentActivity();
        if(activity==null){
            return;
        }
        FrameLayout frameLayout = (FrameLayout) activity.findViewById(android.R.id.content);
        View view = getChildByTag(frameLayout, tag);
        if(view!=null){
            frameLayout.setOnClickListener(null);
            frameLayout.removeView(view);
        }
    }
    /**
     * Passes an empty request name, so the condition in the three-argument overload is false and a
     * plain alert with a translated confirm button is always shown.
     */
    public void showAlertDialog(String errorMsg) {
        showAlertDialog(errorMsg, "", true);
    }

    public void showAlertDialog(String errorMsg, String request_name, boolean request_success) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_REQUEST_NAME, request_name);
        bundle.putBoolean(KEY_REQUEST_SUCCESS, request_success);
        BaseDialogFragment publishFragment = getDefaultDialogFragment(bundle);

        // The custom fragment is used only for a named, successful request, and only when
        // getDefaultDialogFragment returns one. In this class it returns null, so only a subclass
        // override can reach launchCustomDialog. Example: ("Saved", "login", true) still gives a
        // plain alert here.
        if (!request_name.isEmpty() && publishFragment != null && request_success) {
            launchCustomDialog(publishFragment, errorMsg);
        } else {
            String translation = baseApplication.getAppManager().getTranslations().getTranslation("alert_confirm", R.string.alert_confirm);
            showAlertDialog(errorMsg, new DialogButton(translation, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }));
        }
    }

    /**
     * Hook for subclasses; the bundle carries the request name and success flag for the fragment
     * to read.
     */
    public BaseDialogFragment getDefaultDialogFragment(Bundle bundle) {
        return null;
    }

    /**
     * Launches only when errorMsg is non-empty, adding it and the translated confirm text to the
     * fragment's arguments, which are created if absent. With an empty message nothing is shown.
     */
    public void launchCustomDialog(BaseDialogFragment publishFragment, String errorMsg) {
        Bundle bundle = publishFragment.getArguments();
        if (bundle != null && bundle.isEmpty() && errorMsg.isEmpty()) {
            return;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        // launch dialog
        if (!errorMsg.isEmpty()) {
            bundle.putString(EXTRA_ERROR_MESSAGE_KEY, errorMsg);
            bundle.putString("alert_confirm", baseApplication.getAppManager().getTranslations().getTranslation("alert_confirm", R.string.alert_confirm));

            publishFragment.setArguments(bundle);
            baseApplication.getCurrentActivity().launchDialog(publishFragment);
        }
    }

    public void showPermissionRequestAlert(String message) {
        showPermissionRequestAlert(message, null);
    }

    /**
     * The negative button's text is always replaced with the permission_negative_btn translation,
     * even when the caller supplies a button. The positive button opens this package's system
     * details page, using a request code the current activity can recognise in onActivityResult.
     */
    public void showPermissionRequestAlert(String message, DialogButton negativeButton) {
        String settingsStr = baseApplication.getAppManager().getTranslations().getTranslation("permission_negative_btn", R.string.permission_negative_btn);

        String openSettingsStr = baseApplication.getAppManager().getTranslations().getTranslation("permission_positive_btn", R.string.permission_positive_btn);
        DialogButton positiveButton = new DialogButton(openSettingsStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + baseApplication.getPackageName()));
                BaseFragmentActivity activity = baseApplication.getCurrentActivity();
                activity.startActivityForResult(intent, BaseFragmentActivity.ACTION_APPLICATION_DETAILS_SETTINGS);
            }
        });

        if (negativeButton == null) {
            negativeButton = new DialogButton(settingsStr, null);
        } else {
            negativeButton.setText(settingsStr);
        }
        // Goes through the application's registered dialog manager rather than this instance, so
        // an overriding showTwoChoiceDialog in that manager is the one that runs.
        baseApplication.getDialogManager().showTwoChoiceDialog(message, positiveButton, negativeButton);


    }

    public void showAlertDialog(String errorMessage, DialogButton positiveButton) {
        showAlertDialog("", errorMessage, positiveButton);
    }

    /**
     * Returns silently when there is no activity or the message is null or empty. The title must
     * not be null, because it is trimmed; a blank title is simply left out.
     */
    public void showAlertDialog(String title, String errorMessage, final DialogButton positiveButton) {
        BaseFragmentActivity activity = baseApplication.getCurrentActivity();
        if (activity == null || errorMessage == null || errorMessage.isEmpty()) {
            return;
        }
        AlertDialog.Builder dialogBuilder = createDialogBuilder();
        if (title.trim().compareTo("") != 0) {
            dialogBuilder.setTitle(title);
        }

        dialogBuilder.setMessage(errorMessage);
        // Wraps the caller's listener so that the dialog is dismissed first, and then the listener
        // runs only if one is set.
        dialogBuilder.setPositiveButton(positiveButton.getText(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();

                DialogInterface.OnClickListener listener = positiveButton.getOnClickListener();
                if (listener != null) {
                    listener.onClick(dialogInterface,i);
                }
            }
        });

        AlertDialog errorDialog = dialogBuilder.create();
        errorDialog.setCancelable(false);
        errorDialog.setCanceledOnTouchOutside(false);


        errorDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);

        errorDialog.show();
    }


    public void showTwoChoiceDialog(String msg, DialogButton positiveButton, DialogButton negativeButton) {
        showTwoChoiceDialog("", msg, positiveButton, negativeButton);
    }

    /**
     * Returns the shown dialog, or null when nothing was shown because there is no activity or the
     * message is empty. Both buttons must be non-null, since their text is read. Their listeners
     * go to the builder unchanged.
     */
    public AlertDialog showTwoChoiceDialog(String title, String msg, DialogButton positiveButton, DialogButton negativeButton) {
        if (baseApplication.getCurrentActivity() == null) {
            return null;
        }
        if (msg == null || msg.isEmpty()) {
            return null;
        }

        AlertDialog.Builder dialogBuilder = createDialogBuilder();
        if (title.trim().compareTo("") != 0) {
            dialogBuilder.setTitle(title);
        }
        dialogBuilder.setMessage(msg);
        dialogBuilder.setPositiveButton(positiveButton.getText(), positiveButton.getOnClickListener());
        dialogBuilder.setNegativeButton(negativeButton.getText(), negativeButton.getOnClickListener());

        AlertDialog errorDialog = dialogBuilder.create();
        errorDialog.setCancelable(false);
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.show();
        return errorDialog;
    }

    /**
     * The theme depends on the API level: Material light dialog on Lollipop and later, Holo light
     * before that. The current activity is the base context in both cases.
     */
    private AlertDialog.Builder createDialogBuilder() {
        AlertDialog.Builder dialogBuilder;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ContextThemeWrapper ctw = new ContextThemeWrapper(baseApplication.getCurrentActivity(), android.R.style.Theme_Material_Light_Dialog);
            dialogBuilder = new AlertDialog.Builder(ctw);
        } else {
            ContextThemeWrapper ctw = new ContextThemeWrapper(baseApplication.getCurrentActivity(), android.R.style.Theme_Holo_Light);
            dialogBuilder = new AlertDialog.Builder(ctw);
        }

        return dialogBuilder;
    }

    public void hideProgressDialog(BaseApplication baseApplication) {
        hideProgressDialog(baseApplication,PROGRESS_BAR);
    }
    /**
     * Same removal as the one-argument form, but it reads the activity from the given application
     * and also tolerates a null application.
     */
    public void hideProgressDialog(BaseApplication baseApplication ,String progressBarName) {

        if(baseApplication ==null || baseApplication.getCurrentActivity() == null){
            return;
        }
        FrameLayout frameLayout = (FrameLayout) baseApplication.getCurrentActivity().findViewById(android.R.id.content);
        View view = getChildByTag(frameLayout, progressBarName);

        if(view!=null){
            frameLayout.setOnClickListener(null);
            frameLayout.removeView(view);
        }
    }



    /**
     * Returns false here, showing nothing; a subclass may override it.
     */
    public boolean showGetLocationDialog(final int requestCode, DialogInterface.OnClickListener onCancelListener) {
        return false;
    }


    public interface OnAlertClickListener {
        public void onAlertClickListener(boolean yes);
    }

}
