/*
 * Runs a search screen built from two lists: a column of search-axis rows, each holding a query of
 * some axis type, and a list of results for the focused row. Typed queries are debounced and
 * handed to OnSearchFragmentListener. Results come back through NbnSearchManager's query listener,
 * are cached per row, and are shown by a rebuilt or cleared results adapter. Choosing a result
 * from the list, the search button or a drop-down sheet writes it into the focused row and the
 * manager's drug and selected-axis maps, then notifies the listener. currentSearchPosition is the
 * shared focused-row index that several of these paths read, so it must point into
 * axisSearchAdapter's data.
 */
package il.co.calrivia.nbnomenclature_version_2_0.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.nbnomenclature_version_2_0.R;
import il.co.calrivia.nbnomenclature_version_2_0.adapters.AxisSearchAdapter;
import il.co.calrivia.nbnomenclature_version_2_0.adapters.AxisSearchResultsAdapter;
import il.co.calrivia.nbnomenclature_version_2_0.data.Axis;
import il.co.calrivia.nbnomenclature_version_2_0.data.AxisResult;
import il.co.calrivia.nbnomenclature_version_2_0.dialogs.AddAxisSearchBottomDialog;
import il.co.calrivia.nbnomenclature_version_2_0.interfaces.IAxisSearch;
import il.co.calrivia.nbnomenclature_version_2_0.managers.NbnSearchManager;
import il.co.calrivia.nbnomenclature_version_2_0.utils.AxisConfiguration;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.utils.ViewUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Axis rows and result rows are both IAxisSearch items. Rows are cast to Axis and results to
 * AxisResult wherever their type matters, so each list must hold the matching class.
 */
public class SearchFragment extends NbnBaseFragment {

    /**
     * Optional bundle key carrying an AxisConfiguration.AxisTypeEnum. When present, the screen
     * opens with a single fresh row of that type instead of the rows restored from the selected
     * terms.
     */
    public static final String AXIS_SEARCH_TYPE_EXTRA = "axisSearchTypeExtra";

    /**
     * Translation keys, each looked up together with a string resource in initTexts and
     * updateTransparentColor.
     */
    private static final String KEY_API_NO_MATCHING_RESULTS = "mobile_search_no_matching_results";
    private static final String KEY_API_NO_MATCHING_RESULTS_TITLE = "mobile_no_results_sorry_msg";

    /**
     * Debounce window for typed queries. Each keystroke cancels the pending query and schedules a
     * new one, so typing 'abc' within 400 ms sends only 'abc', once, 400 ms after the last key.
     */
    private static final long DELAY = 400; //milliseconds

    /**
     * The Handler binds to the looper of the thread that creates the fragment, so the debounced
     * query runs there. runnable holds the single pending post so it can be cancelled.
     */
    private Handler handler = new Handler();
    private Runnable runnable;

    private AxisSearchAdapter axisSearchAdapter;
    private AxisSearchResultsAdapter searchResultAdapter;
    private RecyclerView rvAxisResults;
    private RecyclerView rvAxisSearch;
    private RelativeLayout rlNoResultContainer;
    private InManageTextView tvNoResults;
    private InManageTextView tvNoResultsTitle;

    private OnSearchFragmentListener onSearchFragmentListener;
    /**
     * Index of the focused row in axisSearchAdapter's data. initAdapters sets it to the last
     * restored row, and the focus and row-selection callbacks move it. getCurrentQuery,
     * updateSelectedAxis and the query-result handler read it without bounds checks.
     */
    private int currentSearchPosition = 0;

    /**
     * Null unless the launching bundle supplied AXIS_SEARCH_TYPE_EXTRA; initAdapters branches on
     * it.
     */
    private AxisConfiguration.AxisTypeEnum initialAxisSearchType;

    /**
     * The hardware back button and the axis row's own back control both lead into
     * onBackNavigation.
     */
    private BaseFragmentActivity.OnBackPressedListener onBackPressedListener = new BaseFragmentActivity.OnBackPressedListener() {
        @Override
        public void onBackPressed(boolean isRunDismissActivityExit) {
            onBackNavigation();
        }
    };

    private NbnSearchManager.OnQueryResultListener onQueryResultListener = new NbnSearchManager.OnQueryResultListener() {
        @Override
        public void onQueryResult(List<IAxisSearch> queryResultList, boolean isAddSearchAxisRowExist, String searchQuery) {
            // Results are cached under the focused row only while no add-axis row is shown. A copy
            // of the list is stored, so later changes to queryResultList leave the cache as it
            // was.
            if (!isAddSearchAxisRowExist) {
                //insert results to hashMap
                app().getNbnSearchManager().updateDrugsSearchHashMap(axisSearchAdapter.getItemAt(currentSearchPosition), new ArrayList<>(queryResultList));
            }

            // An empty result with an existing adapter just clears it, and updateTransparentColor
            // then shows the no-results panel for a non-empty query. Any other case rebuilds the
            // results adapter, which is also how the first results get an adapter.
            if (queryResultList.isEmpty() && searchResultAdapter != null) {
                searchResultAdapter.setNewData(queryResultList);

                updateTransparentColor(getCurrentQuery());
            } else {
                initSearchResultsAdapter(queryResultList, isAddSearchAxisRowExist);
            }
        }
    };

    private NbnSearchManager.OnBottomSheetListener onBottomSheetListener = new NbnSearchManager.OnBottomSheetListener() {
        @Override
        public void onBottomSheetItemClick(IAxisSearch axisSearch, AddAxisSearchBottomDialog dialog, AddAxisSearchBottomDialog.AxisBottomSheetEnum axisBottomSheetEnum) {
            // ADD_SEARCH_AXIS delivers the Axis type picked in the add-axis sheet.
            // SEARCH_AXIS_DROP_DOWN delivers an AxisResult picked from a row's drop-down.
            switch (axisBottomSheetEnum) {
                case ADD_SEARCH_AXIS:
                    Axis addAxis = (Axis) axisSearch;
                    onNewSearchAxisRow(addAxis);
                    break;
                case SEARCH_AXIS_DROP_DOWN:
                    AxisResult axisResult = (AxisResult) axisSearch;
                    // isFromDropDown is true here, so updateSelectedAxis writes the title into the
                    // focused row even for a generic/brand result.
                    updateSelectedAxis(axisSearch, true, false);
                    axisSearchAdapter.setDropDownShown(false);

                    // A generic/brand pick also re-sends its title as a query at once, skipping
                    // the debounce.
                    if (onSearchFragmentListener != null && axisResult.getAxisTypeEnum() == AxisConfiguration.AxisTypeEnum.NAME_GENERIC_BRAND) {
                        onSearchFragmentListener.onQuery(axisResult.getTitle(),
                                axisResult.getAxisTypeEnum());
                    }

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onBottomSheetCancel(AddAxisSearchBottomDialog.AxisBottomSheetEnum axisBottomSheetEnum) {
            // Cancelling the add sheet clears the add-row mark set in notifyAddAxisRow and
            // re-enables drop-downs. Cancelling a drop-down only closes it.
            switch (axisBottomSheetEnum) {
                case ADD_SEARCH_AXIS:
                    axisSearchAdapter.updateAddAxisRow(false);
                    axisSearchAdapter.notifyDropDownState(true);
                    break;
                case SEARCH_AXIS_DROP_DOWN:
                    axisSearchAdapter.setDropDownShown(false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected ActionBarModeEnum getActionBarModeEnum(Translations translations) {
        // Uses the regular action bar mode with visibility turned off for this screen.
        return ActionBarModeEnum.REGULAR_ACTION_BAR.setIsActionBarVisible(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These three registrations are paired with removals in onDestroy; without them the
        // manager would keep calling into this fragment after it is gone.
        app().getCurrentActivity().addOnBackPressedListener(onBackPressedListener);
        app().getNbnSearchManager().addOnQueryResultListener(onQueryResultListener);
        app().getNbnSearchManager().addOnBottomSheetListener(onBottomSheetListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity().removeOnBackPressedListener(onBackPressedListener);
        app().getNbnSearchManager().removeOnQueryResultListener(onQueryResultListener);
        app().getNbnSearchManager().removeOnBottomSheetListener(onBottomSheetListener);
    }

    /**
     * currentSearchPosition must be a valid index into the adapter's data, or List.get throws.
     */
    private String getCurrentQuery() {
        List<IAxisSearch> searchList = axisSearchAdapter.getData();
        return searchList.get(currentSearchPosition).getSearchQuery();
    }

    /**
     * Replaces the add-axis placeholder with a real row of the chosen type and empties the
     * results. The empty query passed at the end makes the list transparent and keeps the
     * no-results panel hidden.
     */
    private void onNewSearchAxisRow(Axis axis) {
        axisSearchAdapter.updateAddAxisRow(false);
        axisSearchAdapter.removeAddAxisRow();
        axisSearchAdapter.addAxisSearchRow(axis.getAxisTypeEnum());
        searchResultAdapter.setNewData(new ArrayList<>());
        searchResultAdapter.notifyDataSetChanged();
        axisSearchAdapter.notifySearchAxisRows();

        updateTransparentColor("");
    }

    // <editor-fold desc="Data">
    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);

        // A bundle without the key leaves initialAxisSearchType null, and initAdapters then
        // restores the saved rows.
        if (bundle.containsKey(AXIS_SEARCH_TYPE_EXTRA)) {
            initialAxisSearchType = (AxisConfiguration.AxisTypeEnum) bundle.getSerializable(AXIS_SEARCH_TYPE_EXTRA);
        }
    }

    // </editor-fold>

    // <editor-fold desc="Setup">
    @Override
    protected void initViews(View rootView) {
        rvAxisResults = (RecyclerView) rootView.findViewById(R.id.rvAxisResults);
        rvAxisSearch = (RecyclerView) rootView.findViewById(R.id.rvAxisSearch);
        rlNoResultContainer = (RelativeLayout) rootView.findViewById(R.id.rlNoResultContainer);
        tvNoResults = (InManageTextView) rootView.findViewById(R.id.tvNoResult);
        tvNoResultsTitle = (InManageTextView) rootView.findViewById(R.id.tvNoResultsTitle);
    }

    /**
     * Builds the one-row list used when the screen opens on a given axis type: a fresh MAIN_SCREEN
     * axis with no stored query.
     */
    private List<IAxisSearch> createSearchList() {
        List<IAxisSearch> searchList = new ArrayList<>();
        Axis axisSearch = app().getAxisConfiguration().createAxisByType(app(), initialAxisSearchType, AxisConfiguration.AxisScreenTypeEnum.MAIN_SCREEN);

        searchList.add(axisSearch);

        return searchList;
    }

    @Override
    protected void initTexts(Translations translations) {
        // tvNoResults gets plain text here. updateTransparentColor later replaces it with a
        // version that bolds the current query.
        tvNoResults.setText(translations.getTranslation(KEY_API_NO_MATCHING_RESULTS, R.string.fragment_search_no_matching_results));
        tvNoResultsTitle.setText(translations.getTranslationWithReplace(KEY_API_NO_MATCHING_RESULTS_TITLE, R.string.fragment_search_no_results_title));
    }

    /**
     * Left empty: every listener is attached when its adapter is built in initSearchAxisAdapter
     * and initSearchResultsAdapter.
     */
    @Override
    protected void initListeners() {

    }

    @Override
    protected void initAdapters() {
        // Restores rows from the keys of the selected-terms map, in that set's iteration order,
        // and focuses the last one. Three saved axes give currentSearchPosition 2; none gives -1.
        Set<IAxisSearch> keySet = app().getNbnSearchManager().getSelectedTerms().keySet();
        List<IAxisSearch> searchList = new ArrayList<>(keySet);
        currentSearchPosition = searchList.size() - 1;

        // A lone NAME_GENERIC_BRAND row means the add-axis row is neither enabled nor appended.
        boolean isGenericBrandExist = isNameGenericAndBrand(searchList);

        // In both branches the add-row flag comes from the restored terms, even when the single
        // initial-type row is shown instead.
        initSearchAxisAdapter((initialAxisSearchType != null) ? createSearchList() : searchList, !isGenericBrandExist);

        // With an initial type, no results adapter is built here; one appears only when the first
        // query result arrives.
        if (initialAxisSearchType == null) {
            if (!isGenericBrandExist) {
                app().getCurrentActivity().hideKeyboard();
                axisSearchAdapter.addAxisRow();
            }

            boolean isAddSearchAxisRowExist = axisSearchAdapter.isAddSearchAxisRowExist();
            initSearchResultsAdapter(app().getNbnSearchManager().getDrugResultsList(), isAddSearchAxisRowExist);
        }
    }

    /**
     * True only for exactly one row whose type is NAME_GENERIC_BRAND. The cast assumes that row is
     * an Axis.
     */
    private boolean isNameGenericAndBrand(List<IAxisSearch> searchList) {
        return searchList.size() == 1 && ((Axis) searchList.get(0)).getAxisTypeEnum() == AxisConfiguration.AxisTypeEnum.NAME_GENERIC_BRAND;
    }

    // </editor-fold>

    // <editor-fold desc="Logic">
    private void initSearchResultsAdapter(List<IAxisSearch> searchList, boolean isAddSearchRowExist) {
        // If the list holds results chosen through the search button, their queries are re-sent
        // instead, and the current adapter stays until those results return.
        if (isRestoreResultFromSearch(searchList)) {
            return;
        }

        // Each call builds a new adapter that captures the focused row's query and whether the add
        // row is shown. It replaces the old adapter and its listener.
        searchResultAdapter = new AxisSearchResultsAdapter(app(), getCurrentQuery(), isAddSearchRowExist, true, searchList, R.layout.row_axis_search_result);

        rvAxisResults.setLayoutManager(new LinearLayoutManager(app()));
        rvAxisResults.setAdapter(searchResultAdapter);

        searchResultAdapter.setOnItemSelectedListener(new BaseRecyclerAdapter.OnItemSelectedListener<IAxisSearch>() {
            @Override
            public void onItemSelected(IAxisSearch item, int position, View view) {
                onTermSelected(item, false);
            }
        });

        updateTransparentColor(getCurrentQuery());
    }

    /**
     * Walks the whole list and fires onQuery for every flagged result, so two flagged items send
     * two queries. Returns true if at least one fired, which needs a listener.
     */
    private boolean isRestoreResultFromSearch(List<IAxisSearch> searchList) {
        boolean isRestoreResultFromSearch = false;
        for (IAxisSearch axisResult : searchList) {
            if (axisResult.isFromSearchButton() && onSearchFragmentListener != null) {
                AxisResult axisSearch = (AxisResult) axisResult;
                onSearchFragmentListener.onQuery(axisSearch.getTitle(), axisSearch.getAxisTypeEnum());
                isRestoreResultFromSearch = true;
            }
        }

        return isRestoreResultFromSearch;
    }

    /**
     * Picks from the results list or the search button hide the keyboard and are never treated as
     * drop-down picks.
     */
    private void onTermSelected(IAxisSearch item, boolean isFromSearchButton) {
        app().getCurrentActivity().hideKeyboard();
        updateSelectedAxis(item, false, isFromSearchButton);
    }

    /**
     * Both flags are read before anything changes: previousIsGenericAndBrand from the focused row,
     * and isGenericBrand from the result's type plus a non-empty last-query list.
     */
    private void updateSelectedAxis(IAxisSearch item, boolean isFromDropDown, boolean isFromSearchButton) {
        List<IAxisSearch> selectedList = new ArrayList<>();
        AxisResult axisResult = (AxisResult) item;
        boolean previousIsGenericAndBrand = ((Axis) axisSearchAdapter.getItemAt(currentSearchPosition)).getAxisTypeEnum() == AxisConfiguration.AxisTypeEnum.NAME_GENERIC_BRAND;
        boolean isGenericBrand = axisResult.getAxisTypeEnum() == AxisConfiguration.AxisTypeEnum.NAME_GENERIC_BRAND && app().getNbnSearchManager().getLastQueryList().size() > 0;
        axisResult.setFromSearchButton(isFromSearchButton);

        selectedList.add(axisResult);
        Axis topAxisSearch = (Axis) axisSearchAdapter.getItemAt(currentSearchPosition);

        // Picking a result in a GENERAL row swaps that row for an axis of the result's type, built
        // from the old one. Both manager maps are then wiped, so earlier per-row results and
        // selections are dropped.
        if (topAxisSearch.getAxisTypeEnum() == AxisConfiguration.AxisTypeEnum.GENERAL) {
            topAxisSearch = app().getAxisConfiguration().createAxisByType(app(), axisResult.getAxisTypeEnum(), AxisConfiguration.AxisScreenTypeEnum.MAIN_SCREEN, topAxisSearch);

            app().getNbnSearchManager().clearDrugsSearchHashMap();
            app().getNbnSearchManager().clearSelectedAxisHashMap();
        }

        // The title and single-result cache are skipped only for a generic/brand pick from the
        // list into a non-generic row. For example, isGenericBrand true, isFromDropDown false and
        // previous false skips this block, so only the selected-axis map and the listener see the
        // choice.
        if (!isGenericBrand || isFromDropDown || previousIsGenericAndBrand) {
            topAxisSearch.setSearchQuery(item.getTitle());
            updateSearchAxisTitle(item.getTitle());

            app().getNbnSearchManager().updateDrugsSearchHashMap(topAxisSearch, selectedList);
        }

        // The selected-axis map is updated in every case, keyed by the possibly replaced row.
        app().getNbnSearchManager().updateSelectedAxisHashMap(topAxisSearch, item);

        if (onSearchFragmentListener != null) {
            // The fourth argument is the focused row's earlier generic/brand state, not the
            // result's type.
            onSearchFragmentListener.onTermSelected(isGenericBrand, axisResult.getTitle(), axisResult.getIdNumAsString(), previousIsGenericAndBrand, isFromSearchButton);
        }
    }

    /**
     * Writes the title into the adapter row at currentSearchPosition, then appends the add-axis
     * row so another axis can follow a completed selection.
     */
    private void updateSearchAxisTitle(String title) {
        ((Axis) axisSearchAdapter.getItemAt(currentSearchPosition)).setSearchQuery(title);
        axisSearchAdapter.addAxisRow();
        axisSearchAdapter.notifySearchAxisRows();
        app().getCurrentActivity().hideKeyboard();
    }

    private void initSearchAxisAdapter(List<IAxisSearch> searchList, boolean isAddSearchRowEnabled) {
        axisSearchAdapter = new AxisSearchAdapter(app(), searchList, isAddSearchRowEnabled);
        rvAxisSearch.setLayoutManager(new LinearLayoutManager(app()));
        rvAxisSearch.setAdapter(axisSearchAdapter);
        // Removing the item animator stops RecyclerView's default change animation when rows are
        // refreshed during typing.
        rvAxisSearch.setItemAnimator(null);
        axisSearchAdapter.setOnAxisSearchListener(new AxisSearchAdapter.OnAxisSearchListener() {
            @Override
            public void onQuery(int position, final String query, final AxisConfiguration.AxisTypeEnum axisTypeEnum) {
                // Typing is ignored outside search mode, and nothing is scheduled without a
                // listener.
                if (!axisSearchAdapter.isSearchMode()) {
                    return;
                }

                if (SearchFragment.this.onSearchFragmentListener != null) {
                    // Cancelling the previous post keeps at most one query pending. The listener
                    // is checked again when the post runs, because it may be cleared during the
                    // delay.
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }

                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (SearchFragment.this.onSearchFragmentListener != null) {
                                Log.d("log-search", query);
                                SearchFragment.this.onSearchFragmentListener.onQuery(query, axisTypeEnum);
                            }
                        }
                    };

                    handler.postDelayed(runnable, DELAY);
                }
            }

            @Override
            public void onSearchAxisFocused(int position) {
                // Focusing a row moves the shared index, so later results and selections apply to
                // that row.
                currentSearchPosition = position;
            }

            @Override
            public void onRemoveSearchAxis(IAxisSearch searchAxis, int position) {
                app().getCurrentActivity().hideKeyboard();

                // Removal also purges the row's query from the last-query list and both manager
                // maps, so the row leaves no cached results or selection behind.
                axisSearchAdapter.removeItem(searchAxis);

                app().getNbnSearchManager().getLastQueryList().remove(searchAxis.getSearchQuery());
                app().getNbnSearchManager().removeFromDrugsSearchHashMap(searchAxis);
                app().getNbnSearchManager().removeSelectedAxisItem(searchAxis);

                if (onSearchFragmentListener != null) {
                    // In search mode the results are refreshed for the row now at
                    // currentSearchPosition. Otherwise the listener gets an empty selection with
                    // every flag false.
                    if(axisSearchAdapter.isSearchMode()) {
                        updateResultsBySelectedSearchAxis(axisSearchAdapter.getData().get(currentSearchPosition));
                    } else {
                        onSearchFragmentListener.onTermSelected(false, "", "", false, false);
                    }
                }
            }

            @Override
            public void onSearchAxisRowSelected(IAxisSearch searchAxisItem) {
                // The item must be in the adapter's data; indexOf returns -1 otherwise.
                currentSearchPosition = axisSearchAdapter.getData().indexOf(searchAxisItem);
                updateResultsBySelectedSearchAxis(searchAxisItem);
            }

            @Override
            public void onAxisDropDown(View view, AxisConfiguration.AxisTypeEnum axisTypeEnum, int position) {
                if (onSearchFragmentListener != null) {
                    // The row's vertical position, computed against the screen height in pixels,
                    // lets the listener position the drop-down for this row.
                    int viewY = ViewUtils.getViewY(view, ScreenUtils.getScreenHeightInPixels(app().getCurrentActivity()));
                    onSearchFragmentListener.onAxisSearchDropDown(viewY, axisTypeEnum, position);
                }
            }

            @Override
            public void onNavigationAxisBackPressed() {
                onBackNavigation();
            }

            // The search button takes the first displayed result when there is one, else the typed
            // query as an AxisResult. The pick is flagged, so isRestoreResultFromSearch re-sends
            // its query when that list is shown again.
            @Override
            public void onSearchPressed(AxisResult query) {
                IAxisSearch result;

                if (searchResultAdapter != null
                        && searchResultAdapter.getData() != null
                        && !searchResultAdapter.getData().isEmpty()) {

                    result = searchResultAdapter.getData().get(0);
                } else {
                    result = query;
                }

                onTermSelected(result, true);
            }
        });

        axisSearchAdapter.setOnItemSelectedListener(new BaseRecyclerAdapter.OnItemSelectedListener<IAxisSearch>() {
            @Override
            public void onItemSelected(IAxisSearch item, int position, View view) {
                // Only the add-axis placeholder reacts to a tap; other row types fall through the
                // switch.
                switch (item.getType()) {
                    case ADD_AXIS_ROW:
                        notifyAddAxisRow(view);
                        break;
                }
            }
        });
    }

    /**
     * Synonyms are cleared on every back step. A back press outside search mode only reopens
     * search mode; one made in search mode goes to the listener.
     */
    private void onBackNavigation() {
        app().getNbnLocalStorageManager().getSynonymsList().clear();
        if (!axisSearchAdapter.isSearchMode()) {
            axisSearchAdapter.openSearchMode();

        } else if (onSearchFragmentListener != null) {
            onSearchFragmentListener.onBackPressed();
        }
    }

    /**
     * Shows the results cached for this row, falling back to the manager's last searched items
     * when the entry is missing or empty. The add row is always treated as absent here.
     */
    private void updateResultsBySelectedSearchAxis(IAxisSearch searchAxisItem) {
        List<IAxisSearch> searchList = new ArrayList<>();

        if (app().getNbnSearchManager().getDrugsSearchHashMap().containsKey(searchAxisItem)) {
            searchList = app().getNbnSearchManager().getDrugsSearchHashMap().get(searchAxisItem);
        }

        initSearchResultsAdapter((searchList.isEmpty()) ? app().getNbnSearchManager().getLastSearchedItems() : searchList, false);
    }

    /**
     * Does nothing without a listener. Otherwise it marks the add row active, reports its vertical
     * position through onAddNewAxis, then refreshes the rows. onBottomSheetCancel undoes the mark.
     */
    private void notifyAddAxisRow(View view) {
        if (onSearchFragmentListener != null) {
            axisSearchAdapter.updateAddAxisRow(true);

            int viewY = ViewUtils.getViewY(view, ScreenUtils.getScreenHeightInPixels(app().getCurrentActivity()));
            onSearchFragmentListener.onAddNewAxis(viewY);

            axisSearchAdapter.notifySearchAxisRows();
        }
    }

    /**
     * Query 'xyz' with 0 results hides the list and shows the no-results panel. An empty query
     * with 0 results hides both. Any results show the list, white for a non-empty query and
     * transparent otherwise. rvAxisResults must already have an adapter.
     */
    private void updateTransparentColor(String query) {
        Translations translations = app().getAppManager().getTranslations();

        int transparentColor = app().getResources().getColor(android.R.color.transparent);
        int whiteColor = app().getResources().getColor(R.color.white_color);

        rvAxisResults.setBackgroundColor((!query.isEmpty()) ? whiteColor : transparentColor);
        rvAxisResults.setVisibility((rvAxisResults.getAdapter().getItemCount() == 0) ? View.GONE : View.VISIBLE);
        rlNoResultContainer.setVisibility((rvAxisResults.getAdapter().getItemCount() == 0 && !query.isEmpty()) ? View.VISIBLE : View.GONE);
        // Rebuilds the no-results message with the query inserted in bold black.
        tvNoResults.setText(translations.getTranslationWithReplaceBold(KEY_API_NO_MATCHING_RESULTS, R.string.fragment_search_no_matching_results, true, getResources().getColor(R.color.black), query));
    }

    // </editor-fold>

    // <editor-fold desc="Public Methods">
    public void setOnSearchFragmentListener(OnSearchFragmentListener onSearchFragmentListener) {
        // Queries, drop-downs, add-row taps and result restores all check this listener first and
        // do nothing without it.
        this.onSearchFragmentListener = onSearchFragmentListener;
    }

    // </editor-fold>

    @Override
    protected int getContentResource() {
        return R.layout.fragment_search;
    }

    @Override
    public int getFragmentEnterAnimation() {
        return android.R.anim.fade_in;
    }

    @Override
    public int getFragmentExitAnimation() {
        return android.R.anim.fade_out;
    }

    // <editor-fold desc="Interfaces">
    public interface OnSearchFragmentListener {
        /**
         * Host callbacks: run a query for an axis type, place the add-axis and drop-down sheets by
         * screen Y, receive selections, and handle back.
         */
        void onQuery(String query, AxisConfiguration.AxisTypeEnum axisTypeEnum);

        void onAddNewAxis(int topY);

        void onAxisSearchDropDown(int topY, AxisConfiguration.AxisTypeEnum axisTypeEnum, int position);

        /**
         * Called from updateSelectedAxis, whose previous-row flag fills isGenericBrandResult. It
         * is also called with all-empty values when a row is removed outside search mode.
         */
        void onTermSelected(boolean isGenericBrandSearch, String annotation, String idNum, boolean isGenericBrandResult, boolean isFromSearchButton);

        void onBackPressed();
    }

    // </editor-fold>
}
