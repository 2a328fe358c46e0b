/*
 * Presents a menu of three developer actions: emailing the logs, restarting the app against a
 * development server, and opening AboutApplicationDialog. initViews binds the three text views and
 * lets a touch outside close the dialog. initListeners attaches one shared click listener that
 * branches on the view id. APP_PACKAGE_EXTRA is the argument key that AboutApplicationDialog reads
 * back.
 */
package il.co.calrivia.dialog_fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import il.co.calrivia.R;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

/**
 * Private generic class of the developers preferences.
 */
@SuppressWarnings("CanBeFinal")
public class DevelopersDialog extends BaseDialogFragment {

    /* Views */
    private InManageTextView tvSendLogs;
    private InManageTextView tvDevelopersEnviroment;
    private InManageTextView tvAppCheckListDialog;

    /**
     * AboutApplicationDialog reads this back.
     */
    public static final String APP_PACKAGE_EXTRA = "appPackage";

    /**
     * One listener serves all three views and picks the action by view id; dismiss runs after
     * every branch, even for an id that matches none.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == R.id.tvSendLogs) {
                app().getSystemServicesManager().sendLogToEmail();
            } else if (vId == R.id.tvDevelopersEnviroment) {
                restartToDevelopersEnviroment();
            } else if (vId == R.id.tvAppCheckListDialog) {
                launchAboutApplicationDialog();
            }
            dismiss();
        }
    };

    @Override
    protected void initViews(View v) {
        setCanceledOnTouchOutside(true);
        tvSendLogs = (InManageTextView) v.findViewById(R.id.tvSendLogs);
        tvDevelopersEnviroment = (InManageTextView) v.findViewById(R.id.tvDevelopersEnviroment);
        tvAppCheckListDialog = (InManageTextView) v.findViewById(R.id.tvAppCheckListDialog);
    }

    @Override
    protected void initListeners() {
        tvSendLogs.setOnClickListener(onClickListener);
        tvAppCheckListDialog.setOnClickListener(onClickListener);
        tvDevelopersEnviroment.setOnClickListener(onClickListener);
    }

    @Override
    protected int getContentResource() {
        return R.layout.dialog_developers;
    }


    /**
     * Launch about application dialog.
     */
    private void launchAboutApplicationDialog() {
        AboutApplicationDialog dialog = new AboutApplicationDialog();
        Bundle b = new Bundle();
        // The package name goes under APP_PACKAGE_EXTRA, the key AboutApplicationDialog reads in
        // loadBundleData.
        b.putString(APP_PACKAGE_EXTRA, app().getPackageName());
        dialog.setArguments(b);
        // The new dialog is launched through the current activity rather than from this fragment,
        // so dismissing this one afterwards does not close it.
        app().getCurrentActivity().launchDialog(dialog);
    }

    @Override
    protected void initTexts(Translations translations) {

    }

    /**
     * This method restart the application in developers enviroment.
     */
    private void restartToDevelopersEnviroment() {
        // An empty development URL on the current user means there is nowhere to restart to, so a
        // long toast is shown instead.
        String url = app().getUserAccountManager().getUser().getDevelopmentUrl();
        if (!url.isEmpty()) {
            Bundle b = new Bundle();
            // restartApp receives these two keys, and whatever reads the restart bundle must use
            // the same literal names.
            b.putBoolean("development_enviroment", true);
            b.putString("development_enviroment_url", url);
            app().restartApp(b);
        } else {
            Toast.makeText(app(), getResources().getText(R.string.no_developers_enviroment), Toast.LENGTH_LONG).show();
        }
    }
}
