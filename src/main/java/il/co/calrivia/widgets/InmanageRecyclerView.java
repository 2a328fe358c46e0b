/*
 * A RecyclerView whose height can be capped and whose flings are slowed down.
 */
package il.co.calrivia.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class InmanageRecyclerView extends RecyclerView {

    /**
     * 0 means no cap; any other value, in pixels, replaces the parent's height spec with AT_MOST
     * that value, even when the parent offered less.
     */
    private int maxHeight = 0;

    public InmanageRecyclerView(Context context) {
        super(context);
    }

    public InmanageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InmanageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, maxHeight != 0 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightSpec);
    }

    /**
     * Dampens the fling velocity before passing it on.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The compound assignment truncates back to int, e.g. 1000 becomes 800 vertically and 600
        // horizontally, while 3 becomes 1 horizontally.
        velocityY *= 0.8;
        velocityX *= 0.6;
        return super.fling(velocityX, velocityY);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
