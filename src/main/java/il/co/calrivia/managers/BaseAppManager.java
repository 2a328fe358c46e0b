/*
 * Holds a singleton that tracks live activities in a stack, lazily builds shared feature flag,
 * translation and color helpers, and drives multi-step processes. Activity lifecycle callbacks
 * push, resume and remove entries and keep the application's current activity in step, clearing it
 * once the stack is empty. A process is chosen by startProcess, which first cancels any running
 * one. It is then moved with nextStepProcess, backStepProcess or setStep and ended by finishing or
 * cancelling. Step changes go to an optional listener, which is dropped after any last-step
 * notice. init installs a default uncaught exception handler.
 */
package il.co.calrivia.managers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.activities.BaseMainActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.utils.ColorsTemplate;
import il.co.calrivia.utils.CustomExceptionHandler;
import il.co.calrivia.utils.FeatureFlag;
import il.co.calrivia.utils.Translations;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

public class BaseAppManager extends BaseManager {
    /**
     * Only STARTUP_PROCESS, PAYMENT_PROCESS and LOGIN_PROCESS are mapped to a manager in
     * startProcess; the others leave currentProcess null. NO_PROCESS is also what
     * getCurrentProcessType reports when nothing runs.
     */
    public enum ProcessTypeEnum {
        STARTUP_PROCESS,
        PAYMENT_PROCESS,
        LOGIN_PROCESS,
        NO_PROCESS,
        CHOOSE_RESTAURANT,
        ORDER
    }

    /**
     * Reported as both current and last step when no process runs, and the bound below which
     * backStepProcess cancels the process.
     */
    private static final int STEP_1_START_PROCESS = 1;
    /**
     * Null when no process runs; set in startProcess and cleared by finishProcess, resetProcess
     * and cancelProcess.
     */
    protected BaseProcessManager currentProcess;
    /**
     * Created by getInstance and cleared by reset, so the next getInstance builds a fresh instance
     * with empty fields.
     */
    protected static BaseAppManager baseAppManager; // singleton
    /**
     * Activities in creation order with the newest on top; entries leave only through
     * onActivityDestroy, by reference.
     */
    private Stack<BaseFragmentActivity> activitiesStack = new Stack<>();
    /**
     * Belongs to the current process only; resetProcess clears it, and so does any notification
     * with lastStep true.
     */
    private OnProcessStepChangedListener onProcessStepChangedListener;

    /**
     * Created empty on first get; setDataParams may store null, and the next get then makes a new
     * empty map.
     */
    private HashMap<String, String> dataParams;

    private FeatureFlag featureFlag;
    private Translations translations;
    private ColorsTemplate colorsTemplate;

    protected BaseAppManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    // ************************* Overrides ******************************************************

    @Override
    public void reset() {
        // Only the static reference is dropped; this instance's own fields are left as they are.
        baseAppManager = null;
    }
    // ************************* Singleton methods **********************************************

    public static BaseAppManager getInstance(BaseApplication baseApplication) {
        // Only the first call's baseApplication is used; later arguments are ignored until reset
        // clears the instance.
        if (baseAppManager == null) {
            baseAppManager = new BaseAppManager(baseApplication);
        }

        return baseAppManager;
    }

    /**
     * Built on first request and reused by every later call on this instance.
     */
    public FeatureFlag getFeatureFlag() {
        if (featureFlag == null) {
            featureFlag = new FeatureFlag();
        }
        return featureFlag;
    }

    public Translations getTranslations() {
        if (translations == null) {
            translations = new Translations(baseApplication);
        }
        return translations;
    }

    public ColorsTemplate getColorsTemplate() {
        if (colorsTemplate == null) {
            colorsTemplate = new ColorsTemplate(baseApplication);
        }
        return colorsTemplate;
    }

    // ************************* App related methods ********************************************

    /**
     * This method is called when new activity is created and you need to add it to the stack.
     */
    @Override
    public void onActivityCreate(BaseFragmentActivity baseFragmentActivity) {
        super.onActivityCreate(baseFragmentActivity);
        // The new activity goes on top of the stack and becomes the application's current
        // activity.
        activitiesStack.push(baseFragmentActivity);
        baseApplication.setCurrentActivity(baseFragmentActivity);
    }

    @Override
    public void onActivityStop(BaseFragmentActivity activity) {
        super.onActivityStop(activity);
        // Every stop of any tracked activity records the restart time through the application.
        baseApplication.saveTimeToRestartInBackground();
    }

    @Override
    public void onActivityResume(BaseFragmentActivity activity) {
        super.onActivityResume(activity);
        // Resuming makes the activity current again, which covers returning to an older activity
        // created earlier.
        baseApplication.setCurrentActivity(activity);
    }

    @Override
    public void onActivityDestroy(BaseFragmentActivity activity) {
        super.onActivityDestroy(activity);
        // The current activity is cleared only when no tracked activity remains.
        removeActivityFromStack(activity);

        if (getNumOfActiveActivities() == 0) {
            baseApplication.setCurrentActivity(null);
        }

    }

    /**
     * Scans from the bottom and removes only the first entry that is the same object, using == and
     * not equals; returns whether one was removed.
     */
    private boolean removeActivityFromStack(BaseFragmentActivity baseFragmentActivity) {
        boolean res = false;
        Iterator<BaseFragmentActivity> iterator = activitiesStack.iterator();
        while (iterator.hasNext()) {
            BaseFragmentActivity activityInStack = iterator.next();
            if (activityInStack == baseFragmentActivity) {
                iterator.remove();
                res = true;
                break;
            }
        }

        return res;
    }

    public int getNumOfActiveActivities() {
        return activitiesStack.size();
    }

    /**
     * Matches on the simple class name, so same-named classes from different packages match too;
     * className must not be null, or equals throws.
     */
    public boolean isActivityInStack(String className) {
        for (BaseFragmentActivity activity : activitiesStack) {
            String activityFullClassName = activity.getClass().getSimpleName();
            if (className.equals(activityFullClassName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stack iteration starts at the newest pushed activity. Every activity above the newest match
     * is finished, and the match and everything below it are left.
     */
    public boolean finishToActivity(String className) {
        // Example: stack [Main, List, Detail] with "Main" finishes Detail, then List, and returns
        // true. finish only requests closing, so the entries stay until onActivityDestroy removes
        // them. With a name not in the stack, every activity is finished and the fallback check
        // returns false.
        for (int i = activitiesStack.size() - 1; i >= 0; i--) {
            BaseFragmentActivity activity = activitiesStack.get(i);
            String activityFullClassName = activity.getClass().getSimpleName();
            if (!className.equals(activityFullClassName)) {
                activity.finish();
            } else {
                return true;
            }
        }

        return isActivityInStack(className);
    }

    // ************************* Process related methods ****************************************

    private void notifyStepChanged(int step, boolean lastStep) {
        // A null listener just gets nothing; a lastStep notice also drops the listener, so steps
        // of a later process never reach it.
        if (onProcessStepChangedListener != null) {
            onProcessStepChangedListener.onProcessStepChanged(step, lastStep);
        }
        if (lastStep) {
            onProcessStepChangedListener = null;
        }
    }

    public void startProcess(int step) {
    }

    public void finishProcess(Bundle inputData) {
        // Read before the process is nulled; afterwards getCurrentStepIndex would return the
        // default step 1.
        int currentStep = getCurrentStepIndex();
        if (currentProcess != null) {
            // The finish message is shown only when the current step equals the last step.
            if (currentStep == getLastStep()) {
                currentProcess.showFinishProcessMessage();
            }
            currentProcess.finishProcess(false, inputData);
            currentProcess = null;
            // The listener gets the final step with lastStep true and is then dropped by
            // notifyStepChanged.
            notifyStepChanged(currentStep, true);
        }
    }

    /**
     * Unlike cancelProcess, this does not call the process's cancelProcess; it only resets its
     * step before clearing the process and listener.
     */
    private void resetProcess() {
        if (currentProcess != null) {
            currentProcess.resetStep();
        }

        currentProcess = null;
        onProcessStepChangedListener = null;
    }

    public void startProcess(ProcessTypeEnum processType) {
        startProcess(processType, new Bundle(), null);
    }

    public void startProcess(ProcessTypeEnum processType, Bundle extraData) {
        startProcess(processType, extraData, null);
    }

    public void startProcess(ProcessTypeEnum processType, OnProcessStepChangedListener onProcessStepChangedListener) {
        startProcess(processType, new Bundle(), onProcessStepChangedListener);
    }

    public void startProcess(ProcessTypeEnum processType, Bundle extraData, OnProcessStepChangedListener onProcessStepChangedListener) {
        // The running process is cancelled and its listener cleared first, so an old listener
        // never hears about the new process.
        cancelProcess();
        if (extraData == null) {
            extraData = new Bundle();
        }
        switch (processType) {
            case STARTUP_PROCESS:
                currentProcess = baseApplication.getStartUpManager();
                break;
            case PAYMENT_PROCESS:
                currentProcess = baseApplication.getPaymentManager();
                break;
            case LOGIN_PROCESS:
                currentProcess = baseApplication.getUserAccountManager();
                break;
        }

        // Attached after cancelProcess, so the reset inside cancellation cannot clear the new
        // listener.
        this.onProcessStepChangedListener = onProcessStepChangedListener;
        startCurrentProcess(extraData);
    }

    protected void startCurrentProcess(Bundle extraData) {
        if (currentProcess != null) {
            // Read before the process starts, so the listener gets the step the process stood at,
            // with lastStep false.
            int currentStep = currentProcess.getCurrentStep();
            currentProcess.startProcess(extraData);
            notifyStepChanged(currentStep, false);
        }
    }

    /**
     * With no process, both this and getLastStep return 1, so a caller comparing them sees the
     * last step.
     */
    public int getCurrentStepIndex() {
        if (currentProcess != null) {
            return currentProcess.getCurrentStep();
        } else {
            return STEP_1_START_PROCESS;
        }
    }

    public int getLastStep() {
        if (currentProcess != null) {
            return currentProcess.getLastStep();
        } else {
            return STEP_1_START_PROCESS;
        }
    }

    public void nextStepProcess(Bundle extraData) {
        // The last step is read before advancing. Example: last step 3 and nextStep returns 3, so
        // finishProcess runs and the listener gets (3, true); a return of 2 instead notifies (2,
        // false).
        int lastStep = getLastStep();
        if (currentProcess != null) {
            int currentStep = currentProcess.nextStep(extraData);

            if (currentStep == lastStep) {
                finishProcess(extraData);
            } else {
                notifyStepChanged(currentStep, currentStep == getLastStep());
            }
        }
    }

    public void backStepProcess(Bundle extraData) {
        int currentStep;

        // With no process, step 1 is reported.
        if (currentProcess != null) {
            currentStep = currentProcess.backStep(extraData);
        } else {
            currentStep = STEP_1_START_PROCESS;
        }

        // The notice goes out before cancelling: if backStep returns 0, the listener gets step 0,
        // and then the process is cancelled.
        notifyStepChanged(currentStep, currentStep == getLastStep());

        if (currentStep < STEP_1_START_PROCESS) {
            cancelProcess();
        }
    }

    /**
     * Sends no notice itself; only the finish path notifies. Example with start 1 and last 4: a
     * setStep result of 0 cancels, 4 or 5 finishes, and 2 only moves the process.
     */
    public void setStep(int step, Bundle extraData) {
        if (currentProcess != null) {
            int stepToGo = currentProcess.setStep(step, extraData);
            int firstStepProcess = currentProcess.getStartStep();
            int lastStepProcess = currentProcess.getLastStep();

            if (stepToGo < firstStepProcess) {
                cancelProcess();
            } else if (stepToGo >= lastStepProcess) {
                finishProcess(extraData);
            }
        }
    }

    /**
     * The process undoes its own work first, then resetProcess resets its step and clears the
     * process and the listener without any notice.
     */
    private void cancelProcess() {
        if (currentProcess != null) {
            currentProcess.cancelProcess();
        }

        resetProcess();
    }

    // ************************* Setters and Getters ********************************************

    public BaseProcessManager getCurrentProcess() {
        return currentProcess;
    }

    /**
     * NO_PROCESS when nothing runs; otherwise the running manager's own type.
     */
    public ProcessTypeEnum getCurrentProcessType() {
        if (currentProcess == null) {
            return ProcessTypeEnum.NO_PROCESS;
        } else {
            return currentProcess.getProcessType();
        }
    }

    public void setDataParams(HashMap<String, String> dataParams) {
        this.dataParams = dataParams;
    }

    public HashMap<String, String> getDataParams() {
        if (dataParams == null) {
            dataParams = new HashMap<>();
        }
        return dataParams;
    }

    // ************************* Public functions ***********************************************

    public void startMainActivity() {
        startMainActivity(BaseMainActivity.class.getName());
    }

    public void startMainActivity(String activity) {
        // Any process is dropped without being cancelled.
        resetProcess();

        Intent intent = new Intent();
        intent.setClassName(baseApplication, activity);
        // The activity is started by class name as a new task that clears the existing one,
        // without animation. NEW_TASK is needed when the start call is made on a non-activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        baseApplication.startActivity(intent);
    }

    public String getAppPath() {
        // Only builds a path string, under external storage's Android/data folder, named after the
        // package; no directory is created.
        return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + baseApplication.getPackageName();
    }

    public boolean isSameBaseProcessManager(BaseProcessManager baseProcessManager) {
        // Compares process types only, so any manager of the running type matches; a null argument
        // throws.
        return baseProcessManager.getProcessType() == getCurrentProcessType();
    }

    @Override
    public void init() {
        initCustomExceptionHandler();
    }

    // ************************* Private functions **********************************************

    private void initCustomExceptionHandler() {
        // The instanceof check keeps repeated init calls from installing a second handler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(baseApplication));
        }
    }

    // ************************* Interfaces *****************************************************

    public interface OnProcessStepChangedListener {
        /**
         * Receives the step and whether it is the last; after a true lastStep the listener is
         * removed.
         */
        void onProcessStepChanged(int currentStep, boolean lastStep);
    }
}
