package il.co.calrivia.managers;

import android.content.Intent;

import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.fragments.BaseFragment;

/**
 * Parent of every app-scoped manager. It keeps the application, is initialised by init() at each
 * start-up and is dropped by reset(). The activities and fragments fan their lifecycle out to
 * every manager through the on* hooks; the hooks do nothing unless a manager overrides them.
 */
public abstract class BaseManager {

    protected BaseApplication baseApplication;
    /**
     * Set by init(). A manager whose init() override does not call super stays uninitialised.
     */
    protected boolean isInitialized;

    protected BaseManager(BaseApplication baseApplication) {
        this.baseApplication = baseApplication;
    }

    /**
     * Called for every manager when the start-up process begins.
     */
    public void init() {
        isInitialized = true;
    }

    /**
     * Drops the manager, normally by clearing its singleton, so the next getInstance builds a new one.
     */
    public abstract void reset();

    public boolean isInitialized() {
        return isInitialized;
    }

    public void onAppCreate() {
    }

    public void onActivityCreate(BaseFragmentActivity activity) {
    }

    public void onActivityStart(BaseFragmentActivity activity) {
    }

    public void onActivityResume(BaseFragmentActivity activity) {
    }

    public void onActivityPause(BaseFragmentActivity activity) {
    }

    public void onActivityStop(BaseFragmentActivity activity) {
    }

    public void onActivityDestroy(BaseFragmentActivity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onFragmentCreate(BaseFragment baseFragment) {
    }

    public void onFragmentStart(BaseFragment baseFragment) {
    }

    public void onFragmentResume(BaseFragment baseFragment) {
    }

    public void onFragmentPause(BaseFragment baseFragment) {
    }

    public void onFragmentStop(BaseFragment baseFragment) {
    }

    public void onFragmentDestroy(BaseFragment baseFragment) {
    }
}
