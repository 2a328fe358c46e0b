/*
 * Carries one search's query, the list to search, the collected results and the callbacks through
 * the stages of BaseSearchTask. The results list is created on first access, and the progress
 * dialog flag defaults to true.
 */
package il.co.calrivia.tasks.base_search_task;

import java.util.ArrayList;
import java.util.List;

public class SearchTaskHelper<T> {

    private String text;
    private List<T> dataSource;
    private List<T> results;
    private OnSearchChangedListener<T> onSearchChangedListener;
    /**
     * Defaults to true, so a search shows the progress dialog unless a caller turns it off.
     */
    private boolean isShowProgressBarDialog = true;

    public SearchTaskHelper(String text, List<T> dataSource) {
        this.text = text;
        this.dataSource = dataSource;
    }

    public SearchTaskHelper(String text, List<T> dataSource, OnSearchChangedListener<T> onSearchChangedListener) {
        this(text, dataSource);
        this.onSearchChangedListener = onSearchChangedListener;
    }

    public String getText() {
        return text;
    }

    public List<T> getDataSource() {
        return dataSource;
    }

    public OnSearchChangedListener<T> getOnSearchChangedListener() {
        return onSearchChangedListener;
    }

    /**
     * The list is created on the first call and the same instance is returned afterwards. That way
     * the search task's additions end up in the list that onSearchFinish receives.
     */
    public List<T> getResults() {

        if(results == null) {
            results = new ArrayList<>();
        }

        return results;

    }

    public void setOnSearchChangedListener(OnSearchChangedListener<T> onSearchChangedListener) {
        this.onSearchChangedListener = onSearchChangedListener;
    }

    public void setIsShowProgressBarDialog(boolean isShowProgressBarDialog) {
        this.isShowProgressBarDialog = isShowProgressBarDialog;
    }

    public boolean isShowProgressBarDialog() {
        return isShowProgressBarDialog;
    }

    public void setDataSource(List<T> dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * isDataContains runs on the background thread for each item, with the already lower-cased
     * query. onSearchFinish runs afterwards on the UI thread with the collected results.
     */
    public interface OnSearchChangedListener<T> {
        boolean isDataContains(String text, T data);
        void onSearchFinish(List<T> results);
    }
}
