/*
 * Shows Axis items as rows whose inner content is rebuilt in code on every bind. Each bind creates
 * a fresh RelativeLayout, themed by the style that the application's AxisConfiguration picks for
 * the item's axis type, adds a new image view and a new title view to it, and swaps it into the
 * row's rowContainer. So the holder's image and title fields point to the views of the latest bind
 * only, and they stay null until the first bind. A separator under each row is hidden for the
 * final item.
 */
package il.co.calrivia.nbnomenclature_version_2_0.adapters;

import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.nbnomenclature_version_2_0.NbnApplication;
import il.co.calrivia.nbnomenclature_version_2_0.R;
import il.co.calrivia.nbnomenclature_version_2_0.data.Axis;
import il.co.calrivia.nbnomenclature_version_2_0.utils.AxisConfiguration;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.utils.ViewUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class MainAxisAdapter extends BaseRecyclerAdapter<Axis> {

    public MainAxisAdapter(BaseApplication app, List<Axis> data, @LayoutRes int... layouts) {
        super(app, data, layouts);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

    }

    private class ViewHolder extends RecyclerViewHolder<Axis> {

        /**
         * These sizes are in dp and are converted to pixels on each bind.
         */
        private static final int ROW_HEIGHT = 65;
        private static final int END_MARGIN = 10;
        private static final int NO_PADDING = 0;

        private InManageTextView tvTitle;
        private AppCompatImageView ivImage;
        private RelativeLayout rowContainer;
        private View separator;

        /**
         * Only the fixed parts of the row layout are looked up here; setContainerParams creates
         * the image and title views later.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            rowContainer = itemView.findViewById(R.id.rowContainer);
            separator = itemView.findViewById(R.id.separator);
        }

        @Override
        public void updateRowData(Axis data, int position, List<Object> payloads) {
            // Must run first, because it creates the ivImage and tvTitle that the next two lines
            // use.
            setContainerParams(data);
            ivImage.setBackgroundDrawable(data.getImage());
            tvTitle.setText(data.getTitle());
            // Hides the separator on the last row only: with 4 items, position 3 equals 4 - 1 and
            // gets GONE, while positions 0 to 2 stay VISIBLE.
            separator.setVisibility((getData().size() - 1 == position) ? View.GONE : View.VISIBLE);
        }

        private void setContainerParams(Axis data) {
            AxisConfiguration axisConfiguration = ((NbnApplication) app()).getAxisConfiguration();
            // The ContextThemeWrapper applies the axis type's style to the new container, so each
            // axis type can look different.
            RelativeLayout container = new RelativeLayout(new ContextThemeWrapper(app(), axisConfiguration.getAxisSelectorByType(data.getAxisTypeEnum())));
            setContainerStyle(container);
            // The image is created before the text because the title's RIGHT_OF rule reads the
            // image view's id.
            createImageView(container);
            createTextView(container);
            container.setPadding(ScreenUtils.convertDpToPixel(app(), 12), NO_PADDING, ScreenUtils.convertDpToPixel(app(), 12), NO_PADDING);
            // A recycled row drops the container of its previous bind first.
            rowContainer.removeAllViews();
            rowContainer.addView(container);
        }

        private void setContainerStyle(RelativeLayout container) {
            // Resolves the theme's selectableItemBackground so that a tapped row shows the
            // platform touch feedback; the TypedArray is recycled once the id is read.
            int[] attrs = new int[]{android.R.attr.selectableItemBackground};

            TypedArray typedArray = app().obtainStyledAttributes(attrs);
            int backgroundResource = typedArray.getResourceId(0, 0);
            container.setBackgroundResource(backgroundResource);
            typedArray.recycle();

            container.setMinimumHeight(ScreenUtils.convertDpToPixel(app(), ROW_HEIGHT));
        }

        private void createTextView(RelativeLayout container) {
            tvTitle = new InManageTextView(app());
            tvTitle.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            container.addView(tvTitle);

            tvTitle.setGravity(Gravity.LEFT);
            tvTitle.setTextColor(app().getResources().getColor(R.color.main_axis_title));

            RelativeLayout.LayoutParams tvTitleParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
            tvTitleParams.addRule(RelativeLayout.RIGHT_OF, ivImage.getId());
            tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            tvTitleParams.setMargins(ScreenUtils.convertDpToPixel(app(), END_MARGIN), NO_PADDING, NO_PADDING, NO_PADDING);
        }

        private void createImageView(RelativeLayout container) {
            ivImage = new AppCompatImageView(app());
            // A generated id is needed so that the title can be placed RIGHT_OF this view.
            ivImage.setId(ViewUtils.generateViewId());
            // Added without params, so the container gives it default RelativeLayout params, which
            // the cast below relies on.
            container.addView(ivImage);

            RelativeLayout.LayoutParams ivImageParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
            ivImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ivImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
    }
}
