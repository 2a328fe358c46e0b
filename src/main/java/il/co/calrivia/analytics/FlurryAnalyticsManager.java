/*
 * Singleton wrapper around the Flurry agent that opens and closes a Flurry session for an
 * activity, using KEY as the API key. Both session calls do nothing while the inherited
 * isInitialized flag is false. init here is empty and does not call super.init, so that flag is
 * left to other code.
 */
package il.co.calrivia.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.BaseManager;

public class FlurryAnalyticsManager extends BaseManager {
    public static final String KEY = "";
    private static FlurryAnalyticsManager flurryManager = null;

    private FlurryAnalyticsManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    @Override
    public void init() {
    }

    @Override
    public void reset() {
        // Clears only the static reference, so the next getInstance creates a fresh object.
        flurryManager = null;
    }

    public static FlurryAnalyticsManager getInstance(BaseApplication baseApplication) {
        if (flurryManager == null) {
            flurryManager = new FlurryAnalyticsManager(baseApplication);
        }
        return flurryManager;
    }

    public void onStartSession(BaseFragmentActivity activity) {
        if (isInitialized) {
            FlurryAgent.onStartSession(activity, KEY);
        }
    }

    public void onEndSession(Context context) {
        if (isInitialized) {
            FlurryAgent.onEndSession(context);
        }
    }
}
