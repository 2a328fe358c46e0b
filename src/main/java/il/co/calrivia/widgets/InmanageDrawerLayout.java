/*
 * Acts as a DrawerLayout that accepts any measure mode from its parent, because both width and
 * height are turned into exact specs before measuring.
 */
package il.co.calrivia.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

public class InmanageDrawerLayout extends DrawerLayout {

    public InmanageDrawerLayout(Context context) {
        super(context);
    }

    public InmanageDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InmanageDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Keeps the parent's size but forces EXACTLY, e.g. AT_MOST 1080 becomes EXACTLY 1080, so
        // the layout always takes the full size it is offered.
        int exactWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        int exactHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);

        super.onMeasure(exactWidthSpec, exactHeightSpec);
    }
}
