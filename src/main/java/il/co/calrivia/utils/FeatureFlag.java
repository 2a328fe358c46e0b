/*
 * Checks whether a named feature flag is on in the session's general declaration response, and
 * shows or hides a view to match.
 */
package il.co.calrivia.utils;

import android.view.View;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.intefraces.IFeatureFlag;

import java.util.HashMap;

public class FeatureFlag implements IFeatureFlag
{
	@Override
	public void setViewVisibilityByFeatureFlag(BaseApplication ba, String featureFlagName, View view)
	{
		view.setVisibility(isFeatureFlagActivte(ba, featureFlagName) ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean isFeatureFlagActivte(BaseApplication ba, String featureFlagName)
	{
		HashMap<String, Boolean> ffm = ba.getSessionData().getGeneralDeclarationResponse().getFeatureFlagsMap();
		// A name missing from the map counts as off, because containsKey short-circuits before the
		// Boolean value is unboxed.
		return ffm.containsKey(featureFlagName) && ffm.get(featureFlagName);
	}
}
