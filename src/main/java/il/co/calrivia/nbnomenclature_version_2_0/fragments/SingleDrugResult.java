/*
 * Shows one page of drug information as a vertical list, built from the arguments Bundle: a
 * serialized list of DrugInfo, the page's position and a description flag. Before DrugInfoAdapter
 * receives the list, entries whose title and subtitle are both blank are removed; the adapter also
 * gets the position and the flag. A swipe-left hint is shown only on a description page at
 * DrugInfoAdapter.FRAGMENT_FIRST_POSITION. The fragment supplies no action bar mode and no
 * Animation from onCreateAnimation.
 */
package il.co.calrivia.nbnomenclature_version_2_0.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.nbnomenclature_version_2_0.R;
import il.co.calrivia.nbnomenclature_version_2_0.adapters.DrugInfoAdapter;
import il.co.calrivia.nbnomenclature_version_2_0.data.DrugInfo;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SingleDrugResult extends NbnBaseFragment {

    /**
     * Argument keys read in loadBundleData; the position and the flag are read only when the list
     * key is present.
     */
    public static final String DRUG_INFO_LIST = "drugResultListExtra";
    public static final String FRAGMENT_POSITION_EXTRA = "fragmentPositionExtra";
    public static final String IS_DRUG_INFO_DESCRIPTION_EXTRA = "isDrugInfoDescriptionExtra";
    // Api Keys
    private static final String KEY_API_SWIPE_LEFT = "mobile_drug_info_help_swipe_left_title";
    /**
     * Views
     */
    private RecyclerView rvDrugResult;
    private InManageTextView tvSwipeLeft;
    private RelativeLayout swipeDescContainer;
    private List<DrugInfo> drugInfoList;
    /**
     * Keeps these defaults, position 0 and flag false, when the arguments carry no list.
     */
    private int fragmentPosition = 0;
    private boolean isDrugInfoDescription;

    @Override
    protected void loadBundleData(Bundle argumentsBundle) {
        super.loadBundleData(argumentsBundle);
        // Without the list key, the page gets an empty list and keeps its defaults, so the adapter
        // receives no entries. The cast to List<DrugInfo> is unchecked.
        if (argumentsBundle.containsKey(DRUG_INFO_LIST)) {
            drugInfoList = (List<DrugInfo>) argumentsBundle.getSerializable(DRUG_INFO_LIST);
            fragmentPosition = argumentsBundle.getInt(FRAGMENT_POSITION_EXTRA);
            isDrugInfoDescription = argumentsBundle.getBoolean(IS_DRUG_INFO_DESCRIPTION_EXTRA);
        } else {
            drugInfoList = new ArrayList<>();
        }
    }

    @Override
    protected NbnBaseFragment.ActionBarModeEnum getActionBarModeEnum(Translations translations) {
        // Returns null, so this page supplies no action bar mode.
        return null;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_single_drug_result;
    }

    @Override
    protected void initViews(View rootView) {
        // Hides the keyboard whenever this page's views are created.
        app().getCurrentActivity().hideKeyboard();

        tvSwipeLeft = (InManageTextView) rootView.findViewById(R.id.tvSwipeLeft);
        rvDrugResult = (RecyclerView) rootView.findViewById(R.id.rvDrugResult);
        swipeDescContainer = (RelativeLayout) rootView.findViewById(R.id.swipeDescContainer);


        // Example: with the flag true and fragmentPosition equal to FRAGMENT_FIRST_POSITION the
        // hint is VISIBLE; if either does not hold, it is GONE and takes no space.
        swipeDescContainer.setVisibility(isDrugInfoDescription && fragmentPosition == DrugInfoAdapter.FRAGMENT_FIRST_POSITION ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initAdapters() {

        // Iterator.remove is used because removing inside a for-each loop would throw
        // ConcurrentModificationException. The list is changed in place, and the same list then
        // goes to the adapter.
        Iterator<DrugInfo> iterator = drugInfoList.iterator();
        while (iterator.hasNext()) {
            DrugInfo dI = iterator.next();
            // Example: title "" and subtitle "" give " ", which trims to "" and is removed, while
            // "Aspirin" and "" trim to "Aspirin" and are kept. A null part is concatenated as
            // "null", so that entry is kept.
            String title = dI.getTitle() + " " + dI.getSubTitle();
            title = title.trim();
            if (title.isEmpty())
                iterator.remove();
        }

        DrugInfoAdapter adapter = new DrugInfoAdapter(app(), drugInfoList, fragmentPosition,
                isDrugInfoDescription);
        rvDrugResult.setLayoutManager(new LinearLayoutManager(app()));
        rvDrugResult.setAdapter(adapter);

    }

    @Override
    protected void initTexts(Translations translations) {
        // Sets the text of the swipe hint from translations, whether or not the hint is visible.
        tvSwipeLeft.setText(translations.getTranslation(KEY_API_SWIPE_LEFT, R.string.fragmnet_single_drug_info_swipe_left));
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }
}
