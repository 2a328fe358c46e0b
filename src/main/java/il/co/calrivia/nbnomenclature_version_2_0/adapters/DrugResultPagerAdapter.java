/*
 * Feeds a pager with one SingleDrugResult page per entry of an ordered map from page position to
 * drug info list. The page count is the map's size, and each page gets its list, its position and
 * the description flag through an arguments bundle.
 */
package il.co.calrivia.nbnomenclature_version_2_0.adapters;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import il.co.calrivia.adapters.BaseFragmentStatePagerAdapter;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.nbnomenclature_version_2_0.NbnApplication;
import il.co.calrivia.nbnomenclature_version_2_0.data.DrugInfo;
import il.co.calrivia.nbnomenclature_version_2_0.fragments.SingleDrugResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DrugResultPagerAdapter extends BaseFragmentStatePagerAdapter {

    /**
     * Entries are looked up by page position, so keys should run from 0 to size minus 1; with keys
     * {0, 2} there are two pages, page 1 gets an empty list and key 2 is never shown.
     */
    private LinkedHashMap<Integer, List<DrugInfo>> drugInfoHashMap;
    private NbnApplication application;

    private boolean isDrugInfoDescription;

    public DrugResultPagerAdapter(FragmentManager fm, NbnApplication nbnApplication, LinkedHashMap<Integer, List<DrugInfo>> drugInfoHashMap, boolean isDrugInfoDescription) {
        super(fm, nbnApplication, null);

        this.drugInfoHashMap = drugInfoHashMap;
        this.application = nbnApplication;

        this.isDrugInfoDescription = isDrugInfoDescription;
    }

    @Override
    public int getCount() {
        return drugInfoHashMap.size();
    }

    @Override
    protected BaseFragment createBaseFragment(int position) {

        List<DrugInfo> drugResultList = new ArrayList<>();

        if (drugInfoHashMap.containsKey(position)) {
            drugResultList = drugInfoHashMap.get(position);
        }

        SingleDrugResult singleDrugResult = new SingleDrugResult();

        Bundle bundle = new Bundle();
        // The list is cast to Serializable, so each map value must be a serializable List
        // implementation such as ArrayList.
        bundle.putSerializable(SingleDrugResult.DRUG_INFO_LIST, (Serializable) drugResultList);
        bundle.putInt(SingleDrugResult.FRAGMENT_POSITION_EXTRA, position);
        bundle.putBoolean(SingleDrugResult.IS_DRUG_INFO_DESCRIPTION_EXTRA, isDrugInfoDescription);
        singleDrugResult.setArguments(bundle);

        return singleDrugResult;
    }
}
