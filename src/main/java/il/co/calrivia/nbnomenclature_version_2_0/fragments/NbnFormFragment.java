/*
 * Base for form fragments that, once the inherited view exists, switch the host activity's action
 * bar to a mode each subclass picks from the app's current translations.
 */
package il.co.calrivia.nbnomenclature_version_2_0.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import il.co.calrivia.fragments.BaseFormFragment;
import il.co.calrivia.nbnomenclature_version_2_0.activities.MainActivity;
import il.co.calrivia.utils.Translations;

public abstract class NbnFormFragment extends BaseFormFragment {

    protected abstract NbnBaseFragment.ActionBarModeEnum getActionBarModeEnum(Translations translations);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built by the parent first. The cast below means a host other than
        // MainActivity throws ClassCastException.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ((MainActivity) activity()).setActionbarMode(getActionBarModeEnum(app().getAppManager().getTranslations()));

        return view;
    }
}
