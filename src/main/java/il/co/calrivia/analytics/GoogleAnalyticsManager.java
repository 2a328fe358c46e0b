/*
 * Singleton wrapper over Firebase Analytics that sends custom events and screen views. The
 * FirebaseAnalytics instance is fetched once in the constructor and kept for the object's life.
 * Both reportEvent overloads end in logEvent, where the label becomes the Firebase event name and
 * the screen, category and action go into the parameter bundle. The three-argument reportEvent
 * passes an empty screen name. reportScreen logs Firebase's standard screen_view event.
 */
package il.co.calrivia.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.BaseManager;

public class GoogleAnalyticsManager extends BaseManager {

    private static GoogleAnalyticsManager analyticsManager = null;
    private final FirebaseAnalytics firebaseAnalytics;

    private GoogleAnalyticsManager(BaseApplication baseApplication) {
        super(baseApplication);
        firebaseAnalytics = FirebaseAnalytics.getInstance(baseApplication);

    }

    @Override
    public void init() {

    }

    @Override
    public void reset() {
        analyticsManager = null;
    }

    public static GoogleAnalyticsManager getInstance(BaseApplication baseApplication) {
        if (analyticsManager == null) {
            analyticsManager = new GoogleAnalyticsManager(baseApplication);
        }
        return analyticsManager;
    }
    public void reportEvent(String category, String action, String label) {
        // Empty screen name, so the event carries screen_name "" alongside the given category and
        // action.
        reportEvent("",category,action,label);
    }
        public void logEvent(String screenName,String category, String action,String label) {
            Bundle bundle = new Bundle();
            bundle.putString("screen_name", screenName);
            bundle.putString("category_name", category);
            bundle.putString("action_name", action);
            // The label, not the category or action, is the event name Firebase groups events by.
            firebaseAnalytics.logEvent(label, bundle);
    }

    public void reportEvent(String screenName,String category, String action,String label) {
        logEvent(screenName,category, action, label);
    }


    public void reportScreen(final String screenName) {
        Bundle bundle = new Bundle();
        // The same string fills both the screen name and the screen class parameters.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenName);
        bundle.putString("extraString","EXTRA STRINGG");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW,bundle);
    }
}
