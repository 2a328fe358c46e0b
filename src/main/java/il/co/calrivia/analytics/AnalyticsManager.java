/*
 * Singleton manager that ties fragment lifecycle to analytics: each fragment start is reported as
 * a screen view through the GoogleAnalyticsManager it fetches in its constructor. init runs the
 * base init and then the inner manager's init. reset clears only this class's static instance, so
 * the next getInstance builds a new object that fetches the Google manager singleton again.
 */
package il.co.calrivia.analytics;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.managers.BaseManager;

public class AnalyticsManager extends BaseManager {

    private static AnalyticsManager analyticsManager = null;
    private final  GoogleAnalyticsManager googleAnalyticsManager;



    private AnalyticsManager(BaseApplication baseApplication) {
        super(baseApplication);
        googleAnalyticsManager = GoogleAnalyticsManager.getInstance(baseApplication);
    }

    @Override
    public void init() {
        super.init();
        googleAnalyticsManager.init();
    }

    @Override
    public void reset() {
        analyticsManager = null;
    }

    public static AnalyticsManager getInstance(BaseApplication baseApplication) {
        if(analyticsManager == null) {
            analyticsManager =  new AnalyticsManager(baseApplication);
        }
        return analyticsManager;
    }

    public GoogleAnalyticsManager getGoogleAnalytics()  {
        return googleAnalyticsManager;
    }

    @Override
    public void onFragmentStart(BaseFragment baseFragment) {
        super.onFragmentStart(baseFragment);
        startReport(baseFragment);
    }

    @Override
    public void onFragmentStop(BaseFragment baseFragment) {
        super.onFragmentStop(baseFragment);
        stopReport(baseFragment);
    }

    private void startReport(BaseFragment baseFragment) {
        // The fragment supplies the screen name, and reportScreen sends it as both the screen name
        // and the screen class.
        analyticsManager.getGoogleAnalytics().reportScreen(baseFragment.getScreenName());
    }

    private void stopReport(BaseFragment baseFragment) {
    }


}
