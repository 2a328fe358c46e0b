/*
 * Extends ScrollView only to forward each scroll offset change to one optional listener, passing
 * the view itself along with the new and old offsets.
 */
package il.co.calrivia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class InManageScrollView extends ScrollView {

    /**
     * Holds at most one listener; setting another replaces it, and setting null stops the
     * notifications.
     */
    private OnScrollChangedListener onScrollChangedListener;

    public InManageScrollView(Context context) {
        super(context);

    }

    public InManageScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InManageScrollView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base handling runs first, then the listener gets the same offsets, e.g. t = 120 and
        // oldt = 80 after a 40px scroll down.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedListener(
            OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(View view, int l, int t, int oldl, int oldt);
    }
}
