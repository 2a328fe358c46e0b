/*
 * Startup splash screen: it hides the action bar and toolbar, shows a credit string, and draws the
 * splash image that NbnStartUpManager delivers as Base64 text. The splash listener is registered
 * with the app's startup manager in onCreate and removed in onStop, so images sent after the
 * screen stops are not drawn.
 */
package il.co.calrivia.nbnomenclature_version_2_0.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import il.co.calrivia.activities.BaseStartUpActivity;
import il.co.calrivia.nbnomenclature_version_2_0.R;
import il.co.calrivia.nbnomenclature_version_2_0.managers.NbnStartUpManager;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

public class StartUpActivity extends BaseStartUpActivity {
    private static final float MAX_TOTAL_PERCENTAGE_PROGRESS_BAR = 98;
    private InManageTextView tvCredit;
    private ImageView ivSplash;
    private Toolbar toolbar;

    private NbnStartUpManager.OnStartUpSplashListener onStartUpSplashListener = new NbnStartUpManager.OnStartUpSplashListener() {
        @Override
        public void onStartupImage(String imageData) {
            // The image arrives as a Base64 string and is decoded straight into the splash view.
            ImageUtils.convertBase64ToBitmap(ivSplash, imageData);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((NbnStartUpManager)app().getStartUpManager()).addOnStartUpListener(onStartUpSplashListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((NbnStartUpManager)app().getStartUpManager()).removeOnStartUpListener(onStartUpSplashListener);
    }

    @Override
    public String getActivitySimpleName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void initViews() {
        // Both the action bar and the toolbar are hidden, so neither bar shows over the splash.
        findViewById(R.id.actionBar).setVisibility(View.GONE);
        ivSplash = (ImageView) findViewById(R.id.ivSplash);
        tvCredit = (InManageTextView) findViewById(R.id.tvCredit);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        setCreditText();
    }

    /**
     * The credit comes from a string resource, so its text follows the device locale's resources.
     */
    private void setCreditText() {
        String credit = getResources().getString(R.string.splash_credit_text);
        tvCredit.setText(credit);
    }

    @Override
    protected void onStartupProcessStepChanged(int stepNumber, boolean forwardOrReset) {
    }

    @Override
    protected int getActivityResource() {
        return R.layout.activity_start_up;
    }

    @Override
    public boolean isFragmentSupported() {
        // Returning false declares that this screen hosts no fragments.
        return false;
    }
}
