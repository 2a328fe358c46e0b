/*
 * Extends the material TabLayout so added tabs get a fixed typeface and red text, and so in
 * right-to-left layout a scroll offset is recomputed from the tab at the pager's position. A
 * ViewPager listener stores that position in selectedPosition, which recalculateX reads.
 */
package il.co.calrivia.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class InmanageTabLayout extends TabLayout {
    /**
     * Last position reported by onPageScrolled, the page at or before the current scroll; 0 until
     * the pager first scrolls.
     */
    int selectedPosition;

    public InmanageTabLayout(Context context) {
        super(context);
    }

    public InmanageTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InmanageTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTab(Tab tab) {
        // Once the tab is added, the TextViews in the tab view at its position get typeface 7 and
        // red text.
        super.addTab(tab);
        // Takes the first child as the tab strip and uses the tab's position as the index of its
        // view inside it.
        ViewGroup tabView = (ViewGroup) ((ViewGroup) getChildAt(0)).getChildAt(tab.getPosition());
        int tabChildCount = tabView.getChildCount();
        for (int i = 0; i < tabChildCount; i++) {
            View tabViewChild = tabView.getChildAt(i);
            if (tabViewChild instanceof TextView) {
                TextView tabViewTextView = (TextView) tabViewChild;
                FontTypeface.setTypeface(tabViewTextView, 7);
                tabViewTextView.setTextColor(Color.RED);
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL ? recalculateX(x) : x, y);
    }

    @Override
    public void setupWithViewPager(final ViewPager viewPager, boolean autoRefresh) {
        // Added before super, and each call adds one more listener.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                selectedPosition = position;
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        super.setupWithViewPager(viewPager, autoRefresh);
    }

    private int recalculateX(int x) {
        try {
            ViewGroup tabContainer = null;
            for (int i = 0; i < getChildCount(); i++) {
                // If no child has this class name, tabContainer stays null and the catch below
                // returns x unchanged.
                if ("android.support.design.widget.TabLayout.SlidingTabStrip".equals(getChildAt(i).getClass().getCanonicalName())) {
                    tabContainer = (ViewGroup) getChildAt(i);
                }
            }
            View currentTabView = tabContainer.getChildAt(selectedPosition);
            View nextTabView = null;
            if (selectedPosition + 1 < tabContainer.getChildCount()) {
                nextTabView = tabContainer.getChildAt(selectedPosition + 1);
            }
            int currentWidth = 0;
            if (currentTabView != null) {
                currentWidth = currentTabView.getWidth();
            }
            int nextWidth = 0;
            if (nextTabView != null) {
                nextWidth = nextTabView.getWidth();
            }
            // E.g. x = 300, current tab left 200 and width 100, next tab width 100, this view 400
            // wide: (300 - 200 - 50 + 200) / 200 = 1.25.
            float interpolation = ((float) x - currentTabView.getLeft() - ((currentTabView.getWidth()) / 2) + (getWidth() / 2)) / (float) (currentWidth + nextWidth);
            View beforeView = null;
            if (selectedPosition - 1 < tabContainer.getChildCount()) {
                beforeView = tabContainer.getChildAt(selectedPosition - 1);
            }
            int horStr = 0;
            if (currentTabView != null) {
                horStr = (currentTabView.getWidth());
            }
            // Continuing: decrease = 1.25 * 200 = 250, newLeft = 300 - 250 - 50 = 0 with the tab's
            // right at 300, and the result is 0 - 200 = -200.
            int decrease = (int) (interpolation * (float) (horStr + horStr));
            int newLeft = currentTabView.getRight() - decrease - currentTabView.getWidth() / 2;
            int width = getWidth() / 2;
            return newLeft - width;
        } catch (Exception e) {
            // Any exception during the lookup or arithmetic falls back to the requested x.
            return x;
        }
    }
}
