/*
 * Base splash activity that drives the app's start-up. On creation it resets the app managers,
 * finds the splash image views and starts the start-up process with the bundle stored under
 * BUNDLE_KEY in the launching intent. Subclasses react through two empty hooks: one runs for each
 * process step, the other when a start-up request finishes.
 */
package il.co.calrivia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import il.co.calrivia.R;
import il.co.calrivia.managers.BaseAppManager;
import il.co.calrivia.managers.BaseStartUpManager;
import il.co.calrivia.server_responses.BaseResponse;
import il.co.calrivia.utils.ImageSplasher;

/**
 * Helps us to have custom start up activity
 */

public class BaseStartUpActivity extends BaseFragmentActivity {
    private View viewStartupImage;
    private ImageView startupImage;
    private BaseStartUpManager.OnViewFinishedListener onViewFinishedListener;
    /**
     * Intent extra key under which the launching code stores the bundle that is passed to the
     * start-up process.
     */
    public static final String BUNDLE_KEY = "bundle";

    @Override
    public String getActivitySimpleName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected int getActivityResource() {
        return R.layout.activity_start_up_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before startApplication, so the start-up listener is registered after the reset,
        // not before it.
        app().resetManagers();
        // Must run before startApplication, because the onStartImages callback uses the two views
        // found here.
        initViews();
        startApplication();
    }

    protected void startApplication() {
        // The listener is set before startProcess is called, so the start-up manager has it in
        // place when the process begins.
        app().getStartUpManager().setOnStartUpListener(new BaseStartUpManager.OnStartUpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                onInnerRequestFinish(response);
            }

            @Override
            public void onStartImages(ImageSplasher imageSplasher) {
                // The splash container becomes visible only when the manager hands over a
                // splasher, which then draws into startupImage.
                viewStartupImage.setVisibility(View.VISIBLE);
                imageSplasher.setView(startupImage);
                imageSplasher.splashScreen();
            }
        });
        // getBundleExtra returns null when the intent has no bundle under BUNDLE_KEY, and that
        // null is passed on to the process.
        app().getAppManager().startProcess(BaseAppManager.ProcessTypeEnum.STARTUP_PROCESS, getIntent().getBundleExtra(BUNDLE_KEY), new BaseAppManager.OnProcessStepChangedListener() {
            @Override
            public void onProcessStepChanged(int stepNumber, boolean success) {
                onStartupProcessStepChanged(stepNumber, success);
            }
        });
    }

    /**
     * Empty hook for subclasses, called through the process listener with each step number and
     * whether that step succeeded.
     */
    protected void onStartupProcessStepChanged(int stepNumber, boolean success) {

    }

    /**
     * Empty hook for subclasses, called with the response when the start-up manager reports a
     * finished request.
     */
    protected void onInnerRequestFinish(BaseResponse response) {

    }

    protected void initViews() {
        viewStartupImage = findViewById(R.id.viewStartupImage);
        startupImage = (ImageView) findViewById(R.id.ivStartupImage);
    }

    private void notifyViewFinsihed() {
        if (onViewFinishedListener != null)
            onViewFinishedListener.onViewFinished();
    }

    /**
     * Calls the listener as soon as it is set; a null listener is stored and nothing is called.
     */
    public void setOnViewFinishedListener(BaseStartUpManager.OnViewFinishedListener onViewFinishedListener) {
        this.onViewFinishedListener = onViewFinishedListener;
        notifyViewFinsihed();
    }

    @Override
    public boolean isFragmentSupported() {
        return false;
    }

    @Override
    protected boolean onDoubleBackButtonPressed() {
        return true;
    }
}
