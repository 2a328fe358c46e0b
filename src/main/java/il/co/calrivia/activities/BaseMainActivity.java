package il.co.calrivia.activities;

/**
 * The main screen of the library: BaseAppManager.startMainActivity() launches it by class name
 * when start-up ends. Apps extend it for their own screens, which inherit the fragment stack,
 * drawer, dialogs and manager callbacks of BaseFragmentActivity.
 */
public class BaseMainActivity extends BaseFragmentActivity {

    @Override
    public String getActivitySimpleName() {
        return getClass().getSimpleName();
    }
}
