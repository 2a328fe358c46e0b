/*
 * Shows side-menu entries as rows of the single row_side_menu layout, each with a MenuItem title
 * and a separator line below it. The row holder finds its two views once when it is built, then on
 * each updateRowData call sets the title, shows or hides the separator by position, and applies
 * the title color selector.
 */
package il.co.calrivia.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.server_request_data.MenuItem;
import il.co.calrivia.utils.ViewUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class MenuItemListAdapter extends BaseRecyclerAdapter<MenuItem> {

    public MenuItemListAdapter(BaseApplication baseApplication, List<MenuItem> menuItemsTitles) {
        super(baseApplication, menuItemsTitles, R.layout.row_side_menu);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View view, int viewType) {
        return new MenuItemListAdapter.MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {

    }

    private class MenuItemViewHolder extends RecyclerViewHolder<MenuItem> {

        private View separator;
        private InManageTextView tvTitle;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            separator = itemView.findViewById(R.id.separator);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }

        @Override
        public void updateRowData(MenuItem menuItem, int position, List<Object> payloads) {
            // Only the final row hides its separator, checked against the current data size; for
            // example, with 5 items, position 4 equals 5 - 1, so it gets GONE while positions 0 to
            // 3 get VISIBLE.
            boolean lastItemPosition = position == getData().size() - 1;
            separator.setVisibility(lastItemPosition ? View.GONE : View.VISIBLE);
            tvTitle.setText(menuItem.getTitle());
            setTextSelectors();
        }

        /**
         * Both colors are read from the application resources on every update, and white is passed
         * as the first color and drawer_title as the second.
         */
        private void setTextSelectors() {
            int titleColor = app().getResources().getColor(R.color.drawer_title);
            int selectedTitleColor = app().getResources().getColor(R.color.white_color);
            ViewUtils.setTextSelector(tvTitle, selectedTitleColor, titleColor);
        }

    }
}
