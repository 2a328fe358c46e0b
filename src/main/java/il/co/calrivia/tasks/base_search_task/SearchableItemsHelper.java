/*
 * Specialises the search helper for SearchableItem lists. It installs its own match listener,
 * which checks each of an item's search fields for the query text. It forwards the finished
 * results to a simpler OnSearchFinishListener.
 */
package il.co.calrivia.tasks.base_search_task;

import il.co.calrivia.intefraces.SearchableItem;

import java.util.ArrayList;
import java.util.List;

public class SearchableItemsHelper extends SearchTaskHelper<SearchableItem> {

    /**
     * This listener is separate from the inherited onSearchChangedListener and receives only the
     * final results.
     */
    private OnSearchFinishListener onSearchChangedListener;

    public SearchableItemsHelper(String text, List<SearchableItem> dataSource, final OnSearchFinishListener onSearchChangedListener) {
        super(text, dataSource);
        this.onSearchChangedListener = onSearchChangedListener;

        setOnSearchChangedListener(new OnSearchChangedListener<SearchableItem>() {
            @Override
            public void onSearchFinish(List<SearchableItem> results) {
                if(SearchableItemsHelper.this.onSearchChangedListener != null) {
                    SearchableItemsHelper.this.onSearchChangedListener.onSearchFinish(results);
                }
            }

            @Override
            public boolean isDataContains(String text, SearchableItem searchableItem) {
                // Each item adds the strings to match against into a fresh list.
                List<String> searchFields = searchableItem.fillFieldsSearch(new ArrayList<String>());
                for (String field : searchFields) {
                    // Only the field is lower-cased here because the query arrives lower-cased
                    // from the search task. So the field "Tel Aviv" matches the typed query "TE",
                    // which arrives as "te".
                    if(field.toLowerCase().contains(text)) {
                        return true;
                    }
                }

                return false;
            }
        });
    }

    public interface OnSearchFinishListener {
        /**
         * The wildcard lets the forwarded List<SearchableItem> be passed straight through.
         */
        void onSearchFinish(List<? extends SearchableItem> results);
    }
}
