package il.co.calrivia.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose height is set to the summed height of all its rows plus dividers, so it shows
 * every row without scrolling itself.
 */
public class FitableListView extends ListView {

    public FitableListView(Context context) {
        super(context);
    }

    public FitableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FitableListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Rows are measured at the list's inner width with unbounded height. For 3 rows of 40px and a
     * 2px divider: 120 + 2 × 2 = 124; no rows give 0. The new height is applied through layout
     * params, so it takes effect on the next layout pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ListAdapter listAdapter = getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        View listItem = null;
        int desiredWidth = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as convertView, so the adapter may reuse one
            // view for every measurement.
            listItem = listAdapter.getView(i, listItem, this);
            if (i == 0)
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            listItem.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = totalHeight + (getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        setLayoutParams(params);
    }
}
