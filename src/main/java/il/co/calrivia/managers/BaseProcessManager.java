/*
 * Tracks a numbered step through a multi-step process and reports each move to subclasses through
 * onStepChanged. startProcess records which fragment to go back to, keeps the caller's bundle,
 * resets to the start step and installs listeners. finishProcess removes listeners, runs the
 * subclass hook, for a non-user finish pops the activity back to the recorded fragment, and resets
 * the step. The jumpTo methods route moves through the application's app manager, and only when it
 * reports this instance as its current process manager.
 */
package il.co.calrivia.managers;

import android.os.Bundle;

import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.base.BaseApplication;

public abstract class BaseProcessManager extends BaseManager {
    public static final String KEY_FRAGMENT_NAME_TO_BACK = "fragment_name_to_back";
    public static final String KEY_CLEAR_PROCESS_STACK_WITHOUT_POP = "clear_stack_without_pop";
    public static final String KEY_RESTORE_TO_LAST_FRAGMENT = "restoreToLastFragment";
    public static final String KEY_POP_WITH_ANIMATION = "pop_with_animation";

    /**
     * Starts at 0 until startProcess or resetStep sets it to getStartStep(); nextStep and backStep
     * apply no bounds, so the index can move below the start or past the last step.
     */
    private int currentStepIndex;

    /**
     * Fragment name popped back to on a non-user finish; stays null when neither the start bundle
     * nor a fragment-supporting activity provides one.
     */
    private String fragmentNameToBack;
    /**
     * Bundle passed to startProcess; its boolean keys decide how restoreCurrentFragment navigates.
     */
    protected Bundle bundle;

    protected BaseProcessManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    public int getCurrentStep() {
        return currentStepIndex;
    }

    public int nextStep() {
        return nextStep(null);
    }

    public int nextStep(Bundle bundle) {
        // Arguments are evaluated left to right, so the old index is read before the increment:
        // from step 2 this calls onStepChanged(2, 3, true, bundle) and returns 3. The bundle is
        // passed on as given, possibly null.
        onStepChanged(currentStepIndex, ++currentStepIndex, true, bundle);
        return currentStepIndex;
    }

    public int backStep() {
        return backStep(null);
    }

    public int backStep(Bundle bundle) {
        // Mirror of nextStep: from step 3 this calls onStepChanged(3, 2, false, bundle) and
        // returns 2.
        onStepChanged(currentStepIndex, --currentStepIndex, false, bundle);
        return currentStepIndex;
    }

    public int setStep(int step, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }

        int oldStep = currentStepIndex;
        currentStepIndex = step;
        // Unlike nextStep, a null bundle is replaced with an empty one; staying on the same step
        // counts as forward because of the <= test.
        onStepChanged(oldStep, step, oldStep <= step, bundle);
        return step;
    }

    public void startProcess(Bundle bundle) {
        // Runs before the bundle is stored and needs a non-null bundle, since containsKey is
        // called on it.
        saveCurrentFragmentName(bundle);
        this.bundle = bundle;
        currentStepIndex = getStartStep();
        // Listeners are installed before onStartProcess, so the subclass hook already runs with
        // them in place.
        initListeners();
        onStartProcess();
    }

    private void saveCurrentFragmentName(Bundle bundle) {
        // An explicit name in the bundle wins; otherwise the fragment showing in the current
        // activity is used, if that activity supports fragments.
        if (bundle.containsKey(KEY_FRAGMENT_NAME_TO_BACK)) {
            fragmentNameToBack = bundle.getString(KEY_FRAGMENT_NAME_TO_BACK);
        } else {
            BaseFragmentActivity baseFragmentActivity = baseApplication.getCurrentActivity();
            if (baseFragmentActivity.isFragmentSupported()) {
                fragmentNameToBack = baseFragmentActivity.getFragmentShowing().getFragmentSimpleName();
            }
        }
    }

    public void finishProcess(boolean finishByUser, Bundle bundleData) {
        removeListeners();
        // A non-user finish moves the index to getLastStep() before onFinishProcess runs.
        if (!finishByUser) {
            currentStepIndex = getLastStep();
        }
        onFinishProcess(finishByUser, bundleData);

        if(!finishByUser){
            // Navigation back happens after the subclass hook, and only for non-user finishes.
            restoreCurrentFragment();
        }

        // Resetting at the end leaves the manager ready for another startProcess.
        currentStepIndex = getStartStep();
    }

    private void restoreCurrentFragment() {
        boolean clearStackWithoutPop = bundle != null && bundle.getBoolean(KEY_CLEAR_PROCESS_STACK_WITHOUT_POP, false);
        boolean restoreToLastFragment = bundle != null && bundle.getBoolean(KEY_RESTORE_TO_LAST_FRAGMENT, false);
        boolean popWithAnimation = bundle != null && bundle.getBoolean(KEY_POP_WITH_ANIMATION, false);

        BaseFragmentActivity baseFragmentActivity = baseApplication.getCurrentActivity();
        // Clearing without pop takes precedence; the animation flag applies only to the restore
        // branch, which also needs fragment support and a recorded name.
        if(clearStackWithoutPop){
            baseFragmentActivity.popFragmentsToSpecificOne(fragmentNameToBack);
        } else if (restoreToLastFragment && baseFragmentActivity.isFragmentSupported() && fragmentNameToBack != null) {
            if(popWithAnimation){
                baseFragmentActivity.popToFragmentWithAnimation(fragmentNameToBack);
            } else {
                baseFragmentActivity.popToFragment(fragmentNameToBack);
            }
        }
    }

    public void cancelProcess() {
        onCancelProcess();
        // Passing true skips restoreCurrentFragment, so a cancelled process leaves navigation as
        // it is; onCancelProcess runs before listeners are removed.
        finishProcess(true, null);
    }

    protected boolean jumpToNextStep() {
        return jumpToNextStep(null);
    }

    protected boolean jumpToNextStep(Bundle bundle) {
        // The move is applied only when the app manager reports this instance as its current
        // process; otherwise nothing changes and false is returned.
        if (baseApplication.getAppManager().isSameBaseProcessManager(this)) {
            baseApplication.getAppManager().nextStepProcess(bundle);
            return true;
        }
        return false;
    }

    protected boolean jumpToBackStep() {
        return jumpToBackStep(null);
    }

    protected boolean jumpToBackStep(Bundle bundle) {
        if (baseApplication.getAppManager().isSameBaseProcessManager(this)) {
            baseApplication.getAppManager().backStepProcess(bundle);
            return true;
        }
        return false;
    }

    protected boolean jumpToStep(int step) {
        return jumpToStep(step, null);
    }

    protected boolean jumpToStep(int step, Bundle bundle) {
        if (baseApplication.getAppManager().isSameBaseProcessManager(this)) {
            baseApplication.getAppManager().setStep(step, bundle);
            return true;
        }
        return false;
    }

    public Bundle getBundle() {
        // Creates and keeps an empty bundle on first access, so callers never receive null.
        if(bundle == null){
            bundle = new Bundle();
        }
        return bundle;
    }

    public void resetStep() {
        currentStepIndex = getStartStep();
    }

    public void showFinishProcessMessage() {}

    public void onBackPressed() {}

    public abstract BaseAppManager.ProcessTypeEnum getProcessType();

    public abstract int getStartStep();

    public abstract int getLastStep();

    protected void onStartProcess() {}

    protected void onStepChanged(int oldStep, int newStep, boolean isNextStep, Bundle bundle) {}

    protected void onFinishProcess(boolean finishByUser, Bundle bundle) {}

    protected void onCancelProcess() {}

    protected void initListeners() {}

    protected void removeListeners() {}

}
