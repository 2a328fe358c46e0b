/*
 * Keeps the search screen's state in one process-wide instance: the selected term per axis,
 * per-axis drug lists, the current drug result list, related drugs, and the results of earlier
 * filtered queries. pushSearchFragment connects a SearchFragment's callbacks to this state. Typing
 * runs autocomplete through the local storage manager. Selecting a term either opens the drug-info
 * screen or reruns the drug query over all selected terms. Results reach registered query
 * listeners through notifyOnQueryResultListeners, and bottom-sheet clicks and cancels reach
 * bottom-sheet listeners. init must run first, because the listener sets and the two search maps
 * are null until then.
 */
package il.co.calrivia.nbnomenclature_version_2_0.managers;

import android.os.Bundle;

import androidx.collection.ArraySet;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.nbnomenclature_version_2_0.R;
import il.co.calrivia.nbnomenclature_version_2_0.data.DrugInfo;
import il.co.calrivia.nbnomenclature_version_2_0.dialogs.AddAxisSearchBottomDialog;
import il.co.calrivia.nbnomenclature_version_2_0.fragments.DrugInfoFragment;
import il.co.calrivia.nbnomenclature_version_2_0.fragments.SearchFragment;
import il.co.calrivia.nbnomenclature_version_2_0.interfaces.IAxisSearch;
import il.co.calrivia.nbnomenclature_version_2_0.utils.AxisConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NbnSearchManager extends NbnBaseManager {

    /**
     * Created lazily by getInstance; reset sets it back to null, so the next getInstance call
     * builds a new manager.
     */
    public static NbnSearchManager nbnSearchManager;
    /**
     * Maps the term passed with a filtered result (the synonym id on term selection) to a copy of
     * that result list. getRelevantResults intersects these lists by title. It is created with the
     * object, so unlike the maps below it exists before init.
     */
    private HashMap<String, List<IAxisSearch>> lastQueryList = new HashMap<>();
    /**
     * Null until initSearchData runs from init, and replaced with a new map on each later
     * initSearchData call.
     */
    private LinkedHashMap<IAxisSearch, List<IAxisSearch>> drugsSearchHashMap;
    /**
     * The selected term for each axis key, in insertion order; the whole map is passed to the
     * local storage queries for drop-down intersections and axis drugs.
     */
    private LinkedHashMap<IAxisSearch, IAxisSearch> selectedTerms;
    private Set<OnBottomSheetListener> onBottomSheetListenerSet;
    /**
     * Replaced by each second-axis term selection; getRelatedDrugsMap creates an empty map if it
     * is still null.
     */
    private LinkedHashMap<Integer, List<DrugInfo>> relatedDrugsMap;
    private Set<OnQueryResultListener> onQueryResultListenerSet;
    /**
     * Reassigned by autocomplete, term selection, every listener notification and
     * updateDrugResultsList; the list object is stored as given.
     */
    private List<IAxisSearch> drugResultsList;

    protected NbnSearchManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    /**
     * The argument is used only on the first call; later calls return the existing instance
     * whatever application is passed.
     */
    public static NbnSearchManager getInstance(BaseApplication baseApplication) {
        if (nbnSearchManager == null) {
            nbnSearchManager = new NbnSearchManager(baseApplication);
        }
        return nbnSearchManager;
    }

    public interface OnQueryResultListener {
        /**
         * isFilterActive is true for term-selection results and false for autocomplete;
         * selectedQueryTerm is then the synonym id or an empty string.
         */
        void onQueryResult(List<IAxisSearch> axisQueryList, boolean isFilterActive, String selectedQueryTerm);
    }

    public interface OnBottomSheetListener {
        void onBottomSheetItemClick(IAxisSearch object, AddAxisSearchBottomDialog bottomSheetDialog, AddAxisSearchBottomDialog.AxisBottomSheetEnum axisBottomSheetEnum);

        void onBottomSheetCancel(AddAxisSearchBottomDialog.AxisBottomSheetEnum axisBottomSheetEnum);

    }

    /**
     * Forgets only the stored filtered query lists; selected terms, drug maps and the result list
     * stay.
     */
    public void clearData() {
        lastQueryList.clear();
    }

    public void addOnQueryResultListener(OnQueryResultListener onQueryResultListener) {
        // The set exists only after init, so calling this earlier throws NullPointerException;
        // adding a listener already present has no effect.
        onQueryResultListenerSet.add(onQueryResultListener);
    }

    public void removeOnQueryResultListener(OnQueryResultListener onQueryResultListener) {
        onQueryResultListenerSet.remove(onQueryResultListener);
    }

    public void updateDrugsSearchHashMap(IAxisSearch key, List<IAxisSearch> value) {
        drugsSearchHashMap.put(key, value);
    }

    public void updateSelectedAxisHashMap(IAxisSearch key, IAxisSearch value) {
        selectedTerms.put(key, value);
    }

    public void updateDrugResultsList(List<IAxisSearch> hits) {
        this.drugResultsList = hits;
    }

    public void clearDrugsSearchHashMap() {
        drugsSearchHashMap.clear();
    }

    public void clearSelectedAxisHashMap() {
        selectedTerms.clear();
    }

    public void removeSelectedAxisItem(IAxisSearch key) {
        selectedTerms.remove(key);
    }

    public LinkedHashMap<IAxisSearch, IAxisSearch> getSelectedTerms() {
        return selectedTerms;
    }

    public void removeFromDrugsSearchHashMap(IAxisSearch key) {
        if (drugsSearchHashMap.containsKey(key)) {
            drugsSearchHashMap.remove(key);
        }
    }

    /**
     * Creates an empty map on first use, so callers never receive null.
     */
    public LinkedHashMap<Integer, List<DrugInfo>> getRelatedDrugsMap() {
        if (relatedDrugsMap == null) {
            relatedDrugsMap = new LinkedHashMap<>();
        }
        return relatedDrugsMap;
    }

    /**
     * Returns an empty list rather than null if no result has been stored yet.
     */
    public List<IAxisSearch> getDrugResultsList() {
        if (drugResultsList == null) {
            drugResultsList = new ArrayList<>();
        }
        return drugResultsList;
    }

    public LinkedHashMap<IAxisSearch, List<IAxisSearch>> getDrugsSearchHashMap() {
        return drugsSearchHashMap;
    }

    public void addOnBottomSheetListener(OnBottomSheetListener inOnBottomSheetListener) {
        onBottomSheetListenerSet.add(inOnBottomSheetListener);
    }

    public void removeOnBottomSheetListener(OnBottomSheetListener inOnBottomSheetListener) {
        onBottomSheetListenerSet.remove(inOnBottomSheetListener);
    }

    @Override
    public void init() {
        super.init();
        // Both listener sets are created here, so listeners registered before an earlier init are
        // dropped when init runs again.
        onQueryResultListenerSet = new ArraySet<>();
        onBottomSheetListenerSet = new ArraySet<>();
        initSearchData();
    }

    @Override
    public void reset() {
        // Drops only the static reference; the fields of this instance are not cleared.
        nbnSearchManager = null;
    }

    /**
     * The axis type is placed in the fragment's arguments only when isVisible is true; otherwise
     * the fragment gets no arguments. The fragment is pushed animated and off the back stack.
     */
    public void pushSearchFragment(AxisConfiguration.AxisTypeEnum axisTypeEnum, boolean isVisible) {
        SearchFragment searchFragment = new SearchFragment();
        searchFragment.setOnSearchFragmentListener(new SearchFragment.OnSearchFragmentListener() {
            @Override
            public void onAddNewAxis(int layoutId) {
                showBottomDialog(layoutId, R.layout.row_main_axis, AddAxisSearchBottomDialog.AxisBottomSheetEnum.ADD_SEARCH_AXIS);
            }

            @Override
            public void onAxisSearchDropDown(int layoutId, AxisConfiguration.AxisTypeEnum axisType, int serverId) {
                // Drop-down options come from the local storage manager, given the selected terms,
                // the axis type and its server id.
                List<IAxisSearch> axisArrayList = app().getNbnLocalStorageManager().queryDropDownIntersections(selectedTerms, axisType, serverId);
                showBottomDialog(layoutId, R.layout.row_axis_search_result, AddAxisSearchBottomDialog.AxisBottomSheetEnum.SEARCH_AXIS_DROP_DOWN, axisArrayList);
            }

            @Override
            public void onQuery(String query, AxisConfiguration.AxisTypeEnum axisType) {
                List<IAxisSearch> queryResultList = app().getNbnLocalStorageManager().queryAxisAutocomplete(query, axisType);
                // Only for the name/generic/brand axis do the autocomplete hits also become the
                // drug result list.
                if (axisType == AxisConfiguration.AxisTypeEnum.NAME_GENERIC_BRAND) {
                    drugResultsList = queryResultList;
                }
                // Autocomplete results go out with the filter off, so they are neither stored in
                // lastQueryList nor intersected.
                notifyOnQueryResultListeners(queryResultList, false, "");
            }

            @Override
            public void onTermSelected(boolean is2ndAxisSelectable, String synonymId, String selectedTerm, boolean wasTermSelected, boolean isDrugInfoEnable) {
                // For a second-axis term, an empty related-drugs result sends listeners an empty
                // filtered list and stops. Because empty lists are not stored, lastQueryList is
                // unchanged. Otherwise the drug-info screen opens.
                if (is2ndAxisSelectable) {
                    relatedDrugsMap = app().getNbnLocalStorageManager().queryRelatedDrugs(synonymId, selectedTerm, isDrugInfoEnable);
                    if (relatedDrugsMap.isEmpty()) {
                        notifyOnQueryResultListeners(new ArrayList<>(), true, synonymId);
                        return;
                    } else {
                        pushDrugInfoFragment(false);
                    }
                }
                if (!is2ndAxisSelectable) {
                    // Reruns the drug query over all selected terms; the result is stored and
                    // intersected under synonymId.
                    drugResultsList = app().getNbnLocalStorageManager().queryAxisDrugs(selectedTerms);
                    notifyOnQueryResultListeners(drugResultsList, true, synonymId);
                }
            }

            @Override
            public void onBackPressed() {
                // Clears the synonym list and replaces both search maps before finishing the
                // activity; lastQueryList and the listener sets are kept.
                app().getNbnLocalStorageManager().getSynonymsList().clear();
                initSearchData();
                finishActivity();
            }
        });

        if (isVisible) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(SearchFragment.AXIS_SEARCH_TYPE_EXTRA, axisTypeEnum);
            searchFragment.setArguments(bundle);
        }

        PushFragmentOption pushFragmentOption = new PushFragmentOption();
        pushFragmentOption.setShouldAnimate(true);
        pushFragmentOption.setShouldAddToBackStack(false);
        baseApplication.getCurrentActivity().pushFragment(searchFragment, pushFragmentOption);
    }

    /**
     * Runs once for each non-null listener. Each run reassigns drugResultsList, stores the list
     * under the same key again and reruns getRelevantResults, so every listener gets the same
     * list. With no listener, nothing is stored and drugResultsList keeps its old value. Example:
     * a filtered result of 3 hits for "S1", with no other stored query, is stored under "S1" and
     * passed on unchanged.
     */
    private void notifyOnQueryResultListeners(List<IAxisSearch> queryResultList, boolean isFilterActive, String query) {
        for (OnQueryResultListener onQueryResultListener : onQueryResultListenerSet) {
            if (onQueryResultListener != null) {
                drugResultsList = queryResultList;
                if (!queryResultList.isEmpty()) {
                    if (isFilterActive) {
                        // A copy is stored, so later changes to the caller's list do not alter the
                        // stored one.
                        lastQueryList.put(query, new ArrayList<>(queryResultList));
                        drugResultsList = getRelevantResults(queryResultList);
                    }
                }
                onQueryResultListener.onQueryResult(drugResultsList, isFilterActive, query);
            }
        }
    }

    private void initSearchData() {
        // New maps rather than cleared ones: maps returned earlier by getSelectedTerms or
        // getDrugsSearchHashMap are no longer the manager's.
        drugsSearchHashMap = new LinkedHashMap<>();
        selectedTerms = new LinkedHashMap<>();
    }

    public void showBottomDialog(int directionId, int rowLayoutId, AddAxisSearchBottomDialog.AxisBottomSheetEnum axisBottomSheetEnum) {
        // With no list, the condition in the four-argument overload holds, so the dialog is always
        // shown.
        showBottomDialog(directionId, rowLayoutId, axisBottomSheetEnum, null);
    }

    /**
     * Returns the list for the first key in HashMap iteration order. With several stored queries,
     * that order is not tied to when they were stored; with none, the result is an empty list.
     */
    public List<IAxisSearch> getLastSearchedItems() {
        for (String key : getLastQueryList().keySet()) {
            return getLastQueryList().get(key);
        }
        return new ArrayList<>();
    }

    public void showBottomDialog(final int directionId, final int rowLayoutId, AddAxisSearchBottomDialog.AxisBottomSheetEnum axisBottomSheetEnum, List<IAxisSearch> objectsList) {
        final AddAxisSearchBottomDialog bottomSheetDialog = new AddAxisSearchBottomDialog();
        Bundle bundle = bottomSheetDialog.getBundle(directionId, rowLayoutId, axisBottomSheetEnum, objectsList);
        bottomSheetDialog.setArguments(bundle);
        bottomSheetDialog.init(app());

        // A null list (the add-axis sheet) or a non-empty list shows the dialog. An empty
        // drop-down list shows nothing, though the dialog is still built and its listeners are
        // set.
        if (objectsList == null || !objectsList.isEmpty()) {
            bottomSheetDialog.show(app().getCurrentActivity().getSupportFragmentManager(), "bottomDialog");
        }

        bottomSheetDialog.setOnItemClickListener(new AddAxisSearchBottomDialog.OnItemClickListener() {
            @Override
            public void onItemClicked(IAxisSearch clickedItem, AddAxisSearchBottomDialog.AxisBottomSheetEnum axisBottomSheetEnum) {
                notifyOnBottomSheetListener(clickedItem, bottomSheetDialog, axisBottomSheetEnum);
            }
        });

        bottomSheetDialog.setOnDialogCancelListener(new AddAxisSearchBottomDialog.OnDialogCancelListener() {
            @Override
            public void onCancel(AddAxisSearchBottomDialog.AxisBottomSheetEnum axisBottomSheetEnum) {
                notifyOnBottomSheetListener(null, bottomSheetDialog, axisBottomSheetEnum);
            }
        });
    }

    /**
     * A null clickedItem marks a cancel. dismiss runs once per non-null listener; with no listener
     * registered, the dialog is not dismissed here.
     */
    private void notifyOnBottomSheetListener(IAxisSearch clickedItem, AddAxisSearchBottomDialog bottomSheetDialog, AddAxisSearchBottomDialog.AxisBottomSheetEnum axisBottomSheetEnum) {
        for (OnBottomSheetListener onBottomSheetListener : onBottomSheetListenerSet) {
            if (onBottomSheetListener != null) {
                bottomSheetDialog.dismiss();
                if (clickedItem == null) {
                    onBottomSheetListener.onBottomSheetCancel(axisBottomSheetEnum);
                } else {
                    onBottomSheetListener.onBottomSheetItemClick(clickedItem, bottomSheetDialog, axisBottomSheetEnum);
                }
            }
        }
    }

    private void finishActivity() {
        app().getCurrentActivity().finish();
    }

    public void pushDrugInfoFragment(boolean isFlip) {
        // Uses the stored related-drugs map, creating an empty one if needed, and marks the screen
        // as not opened from a QR code.
        pushDrugInfoFragment(getRelatedDrugsMap(), false, isFlip);
    }

    public void pushDrugInfoFragment(LinkedHashMap<Integer, List<DrugInfo>> inRelatedDrugsMap, boolean inIsFromQr, boolean isFlip) {
        DrugInfoFragment drugInfoFragment = new DrugInfoFragment();
        drugInfoFragment.setOnDrugInformationListener(new DrugInfoFragment.OnDrugInformationListener() {
            @Override
            public void onBackPressed() {
                // Back from drug info builds a fresh SearchFragment without an axis argument.
                pushSearchFragment(null, false);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putBoolean(DrugInfoFragment.DRUG_INFO_DESCRIPTION_EXTRA, inIsFromQr);
        bundle.putSerializable(DrugInfoFragment.RELATED_DRUGS_EXTRA, inRelatedDrugsMap);
        bundle.putBoolean(DrugInfoFragment.DRUG_INFO_FRAGMENT_IS_FLIP, isFlip);
        drugInfoFragment.setArguments(bundle);

        PushFragmentOption pushFragmentOption = new PushFragmentOption();
        // Not added to the back stack and forced in, so back is handled only by the listener
        // above.
        pushFragmentOption.setShouldAddToBackStack(false);
        pushFragmentOption.setIsForcePushFragment(true);
        app().getCurrentActivity().pushFragment(drugInfoFragment, pushFragmentOption);

    }

    // Keeps only the results whose title appeared in every stored query, sorted by title
    private List<IAxisSearch> getRelevantResults(List<IAxisSearch> queryResultList) {
        // With zero stored queries or exactly one, the input list is returned unchanged and
        // unsorted.
        List<IAxisSearch> resultList = queryResultList;
        if (!lastQueryList.isEmpty() && lastQueryList.size() != 1) {
            // Maps each title to the number of stored lists that contain it.
            HashMap<String, Integer> hashMap = new HashMap<>();
            // Candidates from the last list walked, keyed by item, so items that are equal under
            // equals collapse into one entry.
            HashMap<IAxisSearch, Integer> tempHashMap = new HashMap<>();

            // index counts the lists visited. It equals size() only while the last list in HashMap
            // iteration order is walked, and by then every list's titles have been counted. Only
            // that list's entries become candidates. A title counts once per list, however many of
            // the list's items carry it.
            int index = 1;
            for (Map.Entry<String, List<IAxisSearch>> listEntry : lastQueryList.entrySet()) {
                Set<String> listTitles = new HashSet<>();
                for (IAxisSearch entry : listEntry.getValue()) {
                    if (!hashMap.containsKey(entry.getTitle())) {
                        hashMap.put(entry.getTitle(), 1);
                    } else if (!listTitles.contains(entry.getTitle())) {
                        hashMap.put(entry.getTitle(), hashMap.get(entry.getTitle()) + 1);
                    }
                    listTitles.add(entry.getTitle());
                    if (index == lastQueryList.size()) {
                        tempHashMap.put(entry, hashMap.get(entry.getTitle()));
                    }
                }
                index++;
            }

            resultList = new ArrayList<>();
            // After the loop index - 1 equals the number of stored lists, so only titles found in
            // every list pass. Example: list A has titles x and y, list B has y and z; the counts
            // are x=1, y=2, z=1. If B is walked last, the candidates are y and z, and only y has
            // count 2.
            for (Map.Entry<IAxisSearch, Integer> entry : tempHashMap.entrySet()) {
                if (entry.getValue() == index - 1) {
                    resultList.add(entry.getKey());
                }
            }

            // Case-insensitive title order, since the hash-map walk gives no useful order.
            Collections.sort(resultList, new Comparator<IAxisSearch>() {
                @Override
                public int compare(IAxisSearch o1, IAxisSearch o2) {
                    return o1.getTitle().compareToIgnoreCase(o2.getTitle());
                }
            });
        }
        return resultList;
    }

    public HashMap<String, List<IAxisSearch>> getLastQueryList() {
        // Returns the live map, not a copy.
        return lastQueryList;
    }

}
