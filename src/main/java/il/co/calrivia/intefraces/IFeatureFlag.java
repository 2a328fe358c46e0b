/*
 * Checks whether a named feature flag is active for the application, and sets a view's visibility
 * from that flag.
 */
package il.co.calrivia.intefraces;

import android.view.View;

import il.co.calrivia.base.BaseApplication;

public interface IFeatureFlag {

    boolean isFeatureFlagActivte(BaseApplication baseApplication, String androidFeatureFlagType);

    void setViewVisibilityByFeatureFlag(BaseApplication baseApplication, String androidFeatureFlagType, View view);
}
