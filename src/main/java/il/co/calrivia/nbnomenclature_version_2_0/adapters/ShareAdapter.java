/*
 * Shows ShareItem entries as view_share cells, each with a title, an image set as the image view's
 * background, and a vertical separator. Views are looked up once per holder, and each bind only
 * replaces the text and image and toggles the separator.
 */
package il.co.calrivia.nbnomenclature_version_2_0.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.nbnomenclature_version_2_0.R;
import il.co.calrivia.nbnomenclature_version_2_0.data.ShareItem;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class ShareAdapter extends BaseRecyclerAdapter<ShareItem> {

    public ShareAdapter(BaseApplication app, List<ShareItem> data) {
        super(app, data, R.layout.view_share);
    }

    /**
     * Left empty; the holder's updateRowData does the binding.
     */
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View view, int viewType) {
        return new ShareHolder(view);
    }

    private class ShareHolder extends RecyclerViewHolder<ShareItem> {

        private InManageTextView tvTitle;
        private AppCompatImageView ivImage;
        private View verticalSeparator;

        public ShareHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle);
            ivImage = itemView.findViewById(R.id.ivImage);
            verticalSeparator = itemView.findViewById(R.id.verticalSeparator);
        }

        @Override
        public void updateRowData(ShareItem data, int position, List<Object> payloads) {
            tvTitle.setText(data.getTitle());
            ivImage.setBackground(data.getImage());
            // The separator shows after every item except the last: with 3 items, positions 0 and
            // 1 get VISIBLE, and position 2, equal to 3 - 1, gets GONE.
            verticalSeparator.setVisibility((position != getData().size() - 1) ? View.VISIBLE : View.GONE);
        }
    }
}
