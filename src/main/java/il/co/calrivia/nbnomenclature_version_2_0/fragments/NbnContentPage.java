/*
 * Content page fragment that, once the base class has built its view, switches the MainActivity
 * action bar to the regular mode with a back button. The title is actionBarTitle when that is not
 * null, otherwise the content page's own title. The cast requires the host to be a MainActivity.
 */
package il.co.calrivia.nbnomenclature_version_2_0.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import il.co.calrivia.fragments.ContentPageFragment;
import il.co.calrivia.nbnomenclature_version_2_0.activities.MainActivity;

/**
 * Content page fragment.
 *
 */

public class NbnContentPage extends ContentPageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // setup the action bar with the page title and a back button
        ((MainActivity) activity()).setActionbarMode(NbnBaseFragment.ActionBarModeEnum.REGULAR_ACTION_BAR
                .setTitle(actionBarTitle != null ? actionBarTitle : contentPage.getTitle())
                .setIsShowBackButton(true));

        return v;
    }
}
