/*
 * Wraps a list scroll listener that records the latest visible range from onScroll and passes
 * every onScroll straight on. On a state change it tells its own listener either that the list
 * stopped with the last item showing, or just the new state.
 */
package il.co.calrivia.widgets;

import android.widget.AbsListView;

public class InmanageOnScrollChanged implements AbsListView.OnScrollListener {
    /**
     * These fields keep the values from the most recent onScroll, so a state change is judged
     * against the last reported range; before any onScroll all are 0, so an idle state then counts
     * as completed.
     */
    private int currentFirstVisibleItem;
    private int currentScrollState;
    private int currentVisibleItemCount;
    private int totalItem;
    private InmanageOnScrollChangedListener inmanageOnScrollChangedListener;


    public InmanageOnScrollChanged(InmanageOnScrollChangedListener inmanageOnScrollChangedListener) {
        this.inmanageOnScrollChangedListener = inmanageOnScrollChangedListener;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentScrollState = scrollState;
        if (inmanageOnScrollChangedListener != null) {
            // A completed scroll reports onScrollFinished instead of onScrollStateChanged, never
            // both.
            if (isScrollCompleted()) {
                if (inmanageOnScrollChangedListener != null) {
                    inmanageOnScrollChangedListener.onScrollFinished();
                }
            } else {
                inmanageOnScrollChangedListener.onScrollStateChanged(view, scrollState);
            }
        }

    }

    private boolean isScrollCompleted() {

        // True when the visible items reach the end and scrolling has stopped, e.g. 20 items,
        // first visible 15, 5 visible: 20 - 15 == 5.
        return ((totalItem - currentFirstVisibleItem) == currentVisibleItemCount
                && currentScrollState == SCROLL_STATE_IDLE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.currentFirstVisibleItem = firstVisibleItem;
        this.currentVisibleItemCount = visibleItemCount;
        this.totalItem = totalItemCount;
        if (inmanageOnScrollChangedListener != null) {
            inmanageOnScrollChangedListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        }
    }


    public interface InmanageOnScrollChangedListener {
        void onScrollStateChanged(AbsListView view,
                                  int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem,
                      int visibleItemCount, int totalItemCount);

        void onScrollFinished();


    }
}
