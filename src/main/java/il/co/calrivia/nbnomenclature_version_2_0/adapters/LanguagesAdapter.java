/*
 * Shows a list of Language items as rows inflated from row_language, one row per item, each
 * showing the item's getTitleShow text. The holder looks up its title view once when it is created
 * and fills it on each updateRowData call, so a recycled row only has its text replaced.
 */
package il.co.calrivia.nbnomenclature_version_2_0.adapters;

import android.view.View;
import android.view.ViewGroup;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.nbnomenclature_version_2_0.R;
import il.co.calrivia.server_request_data.Language;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class LanguagesAdapter extends BaseRecyclerAdapter<Language> {

    public LanguagesAdapter(BaseApplication app, List<Language> data) {
        super(app, data, R.layout.row_language);
    }

    /**
     * Left empty; the holder's updateRowData sets the row content instead.
     */
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View view, int viewType) {
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerViewHolder<Language> {

        private InManageTextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle);
        }

        @Override
        public void updateRowData(Language data, int position, List<Object> payloads) {
            tvTitle.setText(data.getTitleShow());
        }
    }
}
