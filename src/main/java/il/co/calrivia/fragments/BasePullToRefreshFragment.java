/*
 * Base fragment that connects a plain or expandable list to pull-to-refresh, to loading more items
 * when scrolled to the bottom, or to both, and puts server responses back into the list's adapter.
 * initViews looks up the list and swipe views and lets the subclass set up its own views. It then
 * attaches the chosen refresh triggers and, if a required view id was not found, pops the fragment
 * and reports the missing names. A swipe, or coming to rest at the bottom, calls the registered
 * OnStartRefreshListener with one shared callback. When a response comes back through that
 * callback, getNewDataList turns it into items, which either replace the adapter's data (pull) or
 * are appended to it (chunk). The callback reads the adapter from the list at that moment, so
 * setAdapter has to have run before the first response.
 */
package il.co.calrivia.fragments;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import il.co.calrivia.R;
import il.co.calrivia.adapters.BaseExpandableListAdapterBase;
import il.co.calrivia.adapters.BaseListAdapter;
import il.co.calrivia.adapters.BaseMultipleCellsListAdapter;
import il.co.calrivia.server_responses.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePullToRefreshFragment<T> extends BaseFragment {

    /**
     * Resource entry names of required views that were not found, or the adapter error text from
     * setAdapter; any entry here makes checkViewsInitialize close the fragment and show the
     * missing-ids dialog.
     */
    private List<String> missingIdsList = new ArrayList<>();

    private ListView lvList;
    private ExpandableListView expListView;

    /**
     * Last requested page number: it starts at 1 and is pre-incremented before each chunk request,
     * so the first scroll to the bottom asks for page 2.
     */
    protected int pageCounter = 1;
    /**
     * Receiver of refresh requests; while it is null, swipes and bottom scrolls send no request.
     */
    private OnStartRefreshListener onStartRefreshListener;

    /**
     * Set from the list's adapter class on each response, and read by both handle methods to
     * choose which adapter to update.
     */
    private AdapterType adapterType;

    /**
     * Function will be used for setting the fragment's local views,
     * called after the list/expandable list has been looked up.
     */
    public abstract void initFragmentLocalViews(View view);

    /**
     * Function will be used for setting listeners.
     */
    public abstract void initFragmentListeners();

    /**
     * Function will determine list type.
     */
    public abstract ListType getListViewType();

    /**
     * Function will determine list refresh type.
     * - Creates swipeRefreshLayout if type is pull to refresh.
     * - Creates onScrollListener if type is load by scroll.
     * - Creates both if type is all options.
     */
    public abstract ListRefreshTypeEnum getListRefreshType();

    /**
     * Called after a refresh has finished to extract the new list items from the response.
     */
    protected abstract List<T> getNewDataList(BaseResponse response);


    @Override
    protected final void initViews(View view){

        // Without a refresh type nothing is looked up or attached, so both list fields stay null
        // and no missing-id check runs.
        if (getListRefreshType() == null){
            return;
        }
        // Every list type other than EXPANDABLE_LISTVIEW, LISTVIEW included, uses the plain list
        // with id lvList.
        switch (getListViewType()){
            case EXPANDABLE_LISTVIEW:
                expListView = initExpandableListView(view);
                break;
            default:
                lvList = initListView(view);
                break;
        }

        // Runs after the list lookup, so the subclass can already use the list field, but before
        // the refresh triggers are attached and before the missing-id check.
        initFragmentLocalViews(view);

        switch (getListRefreshType()){
            case PULL_TO_REFRESH:
                // The swipe layout is looked up only for the types that use it, so a chunk-only
                // fragment needs no vgSwipeRefresh view.
                swipeRefreshLayout = initSwipeToRefreshView(view);
                initPullToRefresh();
                break;
            case LOAD_CHUNK_FROM_BOTTOM:
                initLoadChunkListener();
                break;
            case ALL_OPTIONS:
                swipeRefreshLayout = initSwipeToRefreshView(view);
                initPullToRefresh();
                initLoadChunkListener();
                break;
        }
        // Runs after every lookup, so one dialog names all missing ids at once.
        checkViewsInitialize();
    }

    @Override
    protected final void initListeners() {
        initFragmentListeners();
    }

    /**
     * Attaches the shared scroll listener to whichever list the list type selected in initViews.
     */
    private void initLoadChunkListener() {
        switch (getListViewType()){
            case EXPANDABLE_LISTVIEW:
                expListView.setOnScrollListener(onScrollListener);
                break;
            default:
                lvList.setOnScrollListener(onScrollListener);
                break;
        }
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Registers the swipe listener that triggers a pull-to-refresh.
     */
    private void initPullToRefresh() {

        // Skipped when the layout has no vgSwipeRefresh; that case is already recorded in
        // missingIdsList.
        if (swipeRefreshLayout == null) {
            return;
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                notifyRefreshData(ListRefreshTypeEnum.PULL_TO_REFRESH);
            }
        });
    }

    /**
     * Maps a gesture to the matching listener call; only the two concrete gestures reach this
     * method, never ALL_OPTIONS.
     */
    private void notifyRefreshData(ListRefreshTypeEnum refreshType) {

        switch (refreshType){
            case PULL_TO_REFRESH:
                notifyPullToRefreshListeners();
                break;
            case LOAD_CHUNK_FROM_BOTTOM:
                notifyChunkFromBottomListeners();
                break;
        }
    }

    private void notifyChunkFromBottomListeners() {

        if (onStartRefreshListener != null){
            // Both kinds of request pass the same callback, so the list changes only when the
            // caller answers through onRefreshFinished.
            onStartRefreshListener.onLoadChunk(++pageCounter, onRefreshFinishedResponseListener);
        }
    }

    private void notifyPullToRefreshListeners() {

        if (onStartRefreshListener != null){
            onStartRefreshListener.onPullToRefresh(onRefreshFinishedResponseListener);
        }
    }

    /**
     * onScroll only stores the latest positions; the bottom check runs when the scroll state
     * changes, so a chunk is requested once the list comes to rest and not on every scroll frame.
     */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        private int currentFirstVisibleItem;
        private int currentScrollState;
        private int currentVisibleItemCount;
        private int totalItem;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            this.currentScrollState = scrollState;
            this.isScrollCompleted();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            this.currentFirstVisibleItem = firstVisibleItem;
            this.currentVisibleItemCount = visibleItemCount;
            this.totalItem = totalItemCount;
        }

        private void isScrollCompleted() {
            // With 20 items, first visible 15 and 5 visible, 20 - 15 == 5, so the last row is on
            // screen; if the list is idle at that moment, a chunk is requested.
            if ((totalItem - currentFirstVisibleItem == currentVisibleItemCount) && this.currentScrollState == SCROLL_STATE_IDLE) {

                notifyRefreshData(ListRefreshTypeEnum.LOAD_CHUNK_FROM_BOTTOM);
            }
        }
    };

    /**
     * Also stores the view in its field; initViews then assigns the same value again from the
     * return.
     */
    private ListView initListView(View view) {

        lvList = view.findViewById(R.id.lvList);
        if (lvList == null) {
            // Records the id's entry name instead of failing here, so the check can report every
            // missing view together.
            missingIdsList.add(getResources().getResourceEntryName(R.id.lvList));
        }

        return lvList;
    }

    private ExpandableListView initExpandableListView(View view) {

        expListView = view.findViewById(R.id.expList);

        if (expListView == null) {
            missingIdsList.add(getResources().getResourceEntryName(R.id.expList));
        }

        return expListView;
    }

    private SwipeRefreshLayout initSwipeToRefreshView(View view) {

        swipeRefreshLayout = view.findViewById(R.id.vgSwipeRefresh);
        if (swipeRefreshLayout == null) {
            missingIdsList.add(getResources().getResourceEntryName(R.id.vgSwipeRefresh));
        }

        return swipeRefreshLayout;
    }

    /**
     * Pops the fragment off the current activity, then shows the dialog with the missing names and
     * this fragment's simple name.
     */
    private void checkViewsInitialize() {

        if (!missingIdsList.isEmpty()) {

            app().getCurrentActivity().popFragment();
            app().getUserAccountManager().launchMissingIdsDialog(missingIdsList, getFragmentSimpleName());
        }
    }

    //==============================================================================================
    //======================================= Callbacks ============================================
    //==============================================================================================

    private OnRefreshFinishedResponseListener onRefreshFinishedResponseListener = new OnRefreshFinishedResponseListener() {

        // The adapter type is read again from the current list's adapter on every response (the
        // expandable list's for EXPANDABLE_LISTVIEW). If no known type matches, adapterType keeps
        // its previous value.
        @Override
        public void onRefreshFinished(BaseResponse response) {

            // Only the variable that matches the detected adapter is set; the other two stay null
            // and are passed along unused.
            BaseMultipleCellsListAdapter multipleCellAdapter = null;
            BaseListAdapter singleAdapter = null;
            BaseExpandableListAdapterBase expandableListAdapter = null;
            Object adapter = getListViewType() == ListType.EXPANDABLE_LISTVIEW ? expListView.getExpandableListAdapter() : lvList.getAdapter();

            if (adapter instanceof BaseListAdapter){
                singleAdapter = (BaseListAdapter) adapter;
                adapterType = AdapterType.SINGLE_ADAPTER;
            }else if (adapter instanceof BaseMultipleCellsListAdapter){
                multipleCellAdapter = (BaseMultipleCellsListAdapter) adapter;
                adapterType = AdapterType.MULTIPLE_CELL_ADAPTER;
            }else if (adapter instanceof BaseExpandableListAdapterBase){
                expandableListAdapter = (BaseExpandableListAdapterBase) adapter;
                adapterType = AdapterType.EXPANDABLE_ADAPTER;
            }

            // The branch follows the configured refresh type. With ALL_OPTIONS it follows the
            // gesture: a pull shows the refresh spinner, a chunk from the bottom does not.
            switch (getListRefreshType()){

                case PULL_TO_REFRESH:
                    handlePullToRefreshData(response, multipleCellAdapter, singleAdapter, expandableListAdapter);
                    break;
                case LOAD_CHUNK_FROM_BOTTOM:
                    handleLoadChunksRefreshData(response,multipleCellAdapter,singleAdapter,expandableListAdapter);
                    break;
                case ALL_OPTIONS:
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        handlePullToRefreshData(response, multipleCellAdapter, singleAdapter, expandableListAdapter);
                    } else {
                        handleLoadChunksRefreshData(response,multipleCellAdapter,singleAdapter,expandableListAdapter);
                    }
                    break;
            }
        }
    };

    /**
     * Appends the new page through the adapter that adapterType selects; unlike the pull path, it
     * leaves the swipe spinner untouched.
     */
    private void handleLoadChunksRefreshData(BaseResponse response, BaseMultipleCellsListAdapter multipleCellAdapter, BaseListAdapter singleAdapter, BaseExpandableListAdapterBase expandableListAdapter) {

        List<T> newDataList = getNewDataList(response);

        switch (adapterType){
            case MULTIPLE_CELL_ADAPTER:
                multipleCellAdapter.addNewData(newDataList);
                break;
            case SINGLE_ADAPTER:
                singleAdapter.addNewData(newDataList);
                break;
            case EXPANDABLE_ADAPTER:
                expandableListAdapter.addNewData(newDataList);
                break;
        }
    }

    /**
     * Replaces the adapter's whole content with the response items, then stops the swipe spinner
     * so the gesture can be made again.
     */
    private void handlePullToRefreshData(BaseResponse response, BaseMultipleCellsListAdapter multipleCellAdapter, BaseListAdapter singleAdapter, BaseExpandableListAdapterBase expandableListAdapter) {

        List<T> newDataList = getNewDataList(response);

        switch (adapterType){
            case MULTIPLE_CELL_ADAPTER:
                multipleCellAdapter.setNewData(newDataList);
                break;
            case SINGLE_ADAPTER:
                singleAdapter.setNewData(newDataList);
                break;
            case EXPANDABLE_ADAPTER:
                expandableListAdapter.setNewData(newDataList);
                break;
        }

        swipeRefreshLayout.setRefreshing(false);
    }

    //==============================================================================================
    //============================= Setters and Getters (optional) =================================
    //==============================================================================================

    public void setOnRefreshListener(OnStartRefreshListener startRefreshListener){
        this.onStartRefreshListener = startRefreshListener;
    }

    /**
     * A null argument fails the instanceof test, so the error text is recorded and the check
     * closes the fragment instead of setting an adapter.
     */
    protected void setAdapter(BaseExpandableListAdapterBase<T> adapter){

        if (!(adapter instanceof BaseExpandableListAdapterBase)){
            missingIdsList.add(getString(R.string.missing_baseadapter_error_message));
            checkViewsInitialize();
        }else {
            expListView.setAdapter(adapter);
        }
    }

    /**
     * A null argument records the error text and runs the check; the plain list's adapter is set
     * in both cases.
     */
    protected void setAdapter(BaseListAdapter<T> adapter){

        if (!(adapter instanceof BaseListAdapter)){
            missingIdsList.add(getString(R.string.missing_baseadapter_error_message));
            checkViewsInitialize();
        }
        lvList.setAdapter(adapter);
    }

    /**
     * Multiple-cell adapters also go on the plain list; a null argument records the error text
     * before the adapter is set.
     */
    protected void setAdapter(BaseMultipleCellsListAdapter adapter){

        if (!(adapter instanceof BaseMultipleCellsListAdapter)){
            missingIdsList.add(getString(R.string.missing_baseadapter_error_message));
            checkViewsInitialize();
        }
        lvList.setAdapter(adapter);
    }

    public ListView getLvList() {
        return lvList;
    }

    //==============================================================================================
    //========================================= Interfaces =========================================
    //==============================================================================================

    public interface OnStartRefreshListener{
        /**
         * Asked to reload from the start; the result is applied only when it comes back through
         * the given callback.
         */
        void onPullToRefresh(OnRefreshFinishedResponseListener onRefreshFinishedResponseListener);
        /**
         * pageNumber is the incremented pageCounter, which is 2 for the first chunk.
         */
        void onLoadChunk(int pageNumber, OnRefreshFinishedResponseListener onRefreshFinishedResponseListener);
    }

    public interface OnRefreshFinishedResponseListener{
        void onRefreshFinished(BaseResponse response);
    }

    //==============================================================================================
    //========================================= Enumerations =======================================
    //==============================================================================================

    public enum ListType{

        LISTVIEW, EXPANDABLE_LISTVIEW
    }

    public enum ListRefreshTypeEnum {

        PULL_TO_REFRESH, LOAD_CHUNK_FROM_BOTTOM, ALL_OPTIONS
    }

    /**
     * Records which adapter class the list held when the last response arrived.
     */
    public enum AdapterType {

        MULTIPLE_CELL_ADAPTER, SINGLE_ADAPTER, EXPANDABLE_ADAPTER
    }
}
