/*
 * Shows a read-only summary of the running app: its name and version, the request host, full URL
 * and user agent, its declared permissions, the application token, and whether Google Analytics,
 * encryption and custom fonts report themselves initialized. Arguments come in through
 * loadBundleData from the bundle DevelopersDialog builds. initViews binds the layout's views into
 * fields and initTexts fills them, so initTexts only works after initViews has run. The layout is
 * dialog_about_application.
 */
package il.co.calrivia.dialog_fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseEncryption;
import il.co.calrivia.managers.BaseRequestManager;
import il.co.calrivia.server_requests.ApplicationTokenServerRequest;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.FontTypeface;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

/**
 * Developers dialog that shows details about the application.
 */
@SuppressWarnings("CanBeFinal")
public class AboutApplicationDialog extends BaseDialogFragment {

    /* Views */
    private InManageTextView tvApplicationName;
    private InManageTextView tvApplicationVersionName;
    private InManageTextView tvApplicationServerVersion;
    private InManageTextView tvUrl;
    private InManageTextView tvUserAgent;
    private InManageTextView tvPermissions;
    private InManageTextView tvFullUrl;
    private InManageTextView tvApplicationToken;
    private InManageTextView tvGCMNotExist;
    private CheckBox cbGoogleAnalytics;
    private CheckBox cbFlurryAnalytics;
    private CheckBox cbPushNotification;
    private CheckBox cbEncryption;
    private CheckBox cbFontType;
    
    /* Extra key */
    private String appPackageName;

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        if (bundle != null) {
            // DevelopersDialog writes this key. A missing key gives "", and a null bundle leaves
            // the field null.
            appPackageName = bundle.getString(DevelopersDialog.APP_PACKAGE_EXTRA, "");
        }
    }

    @Override
    protected void initViews(View v) {
        // No binding here is null-checked, so every id cast below must exist in
        // dialog_about_application with the matching widget type; a missing one leaves its field
        // null and initTexts throws on it.
        tvGCMNotExist = (InManageTextView) v.findViewById(R.id.tvGCMNotExist);
        tvApplicationName = (InManageTextView) v.findViewById(R.id.tvApplicationName);
        tvApplicationVersionName = (InManageTextView) v.findViewById(R.id.tvApplicationVersionName);
        tvApplicationServerVersion = (InManageTextView) v.findViewById(R.id.tvApplicationServerVersion);
        tvUrl = (InManageTextView) v.findViewById(R.id.tvUrl);
        tvUserAgent = (InManageTextView) v.findViewById(R.id.tvUserAgent);
        tvPermissions = (InManageTextView) v.findViewById(R.id.tvPermissions);
        tvFullUrl = (InManageTextView) v.findViewById(R.id.tvFullUrl);
        cbGoogleAnalytics = (CheckBox) v.findViewById(R.id.cbGoogleAnalytics);
        cbFlurryAnalytics = (CheckBox) v.findViewById(R.id.cbFlurryAnalytics);
        cbPushNotification = (CheckBox) v.findViewById(R.id.cbPushNotification);
        cbEncryption = (CheckBox) v.findViewById(R.id.cbEncryption);
        cbFontType = (CheckBox) v.findViewById(R.id.cbFontType);
        tvApplicationToken = (InManageTextView) v.findViewById(R.id.tvApplicationToken);
    }

    @Override
    protected void initTexts(Translations translations) {
        tvApplicationName.setText(app().getApplciationName());
        tvApplicationVersionName.setText(app().getAppVersionName());
        tvApplicationServerVersion.setText("1.6/");
        tvUrl.setText(BaseRequestManager.BASE_URL_HOST);
        // The user agent comes from the shared BaseRequestManager instance obtained with app(), so
        // it matches what that manager sends.
        tvUserAgent.setText(BaseRequestManager.getInstance(app()).getUserAgentName());
        tvFullUrl.setText(BaseRequestManager.FULL_BASE_URL);

        initPermissionsTexts();

        // Each check box shows its flag's value at the moment the texts are set; a later change is
        // not reflected until the dialog is built again.
        cbGoogleAnalytics.setChecked(app().getAnalyticsManager().getGoogleAnalytics().isInitialized());
        // The GCM notice is shown only when isGCMClassExistInPackage returns false and is hidden
        // otherwise.
        tvGCMNotExist.setVisibility(isGCMClassExistInPackage() ? View.GONE : View.VISIBLE);
        cbEncryption.setChecked(BaseEncryption.isInitialized());
        cbFontType.setChecked(FontTypeface.IS_INITIALISED);
        tvApplicationToken.setText(ApplicationTokenServerRequest.applicationToken());

    }

    /**
     * Put the app permissions in the permissions text view.
     */
    private void initPermissionsTexts() {
        // Each permission is followed by a newline, so ["INTERNET", "CAMERA"] becomes
        // "INTERNET\nCAMERA\n" with a trailing newline, and an empty list leaves the view blank.
        List<String> permissions = app().getPermissions();
        StringBuilder stringBuilder = new StringBuilder();
        for (String permission : permissions) {
            stringBuilder.append(permission).append("\n");
        }

        tvPermissions.setText(stringBuilder.toString());
    }
    
    /**
     * No listeners are attached, so the check boxes only display state, and ticking one changes
     * nothing in the app.
     */
    @Override
    protected void initListeners() {

    }

    @Override
    protected int getContentResource() {
        return R.layout.dialog_about_application;
    }

    /**
     * @return whether the GCM class exists in the package; currently always false.
     */
    private boolean isGCMClassExistInPackage() {
        return false;
    }
    
}
