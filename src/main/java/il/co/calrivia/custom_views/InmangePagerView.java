/*
 * Combines a ViewPager with a row of dot images that mark the current page. Each constructor
 * inflates the base layout; init then finds the pager and dot row, attaches the page listener and
 * reads XML attributes. Those attributes can inflate an extra layout and place the row above
 * another view. setAdapter installs the pages and builds one dot per page, and onPageSelected
 * moves the selected image. Dots appear only when both dot drawables are set and there is more
 * than one page.
 */
package il.co.calrivia.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import il.co.calrivia.R;
import il.co.calrivia.utils.ScreenUtils;

public class InmangePagerView extends RelativeLayout {

    /**
     * Default for getResourceId when an attribute holds no resource; only this value counts as
     * unset in isPagerIndicatorValid.
     */
    private static final int RESOURCE_NOT_SELECTED = -1;

    private ViewPager pvPager;
    private LinearLayout llPagerIndicator;

    /**
     * Drawable ids for the current dot and the others; they stay 0 unless an XML attribute sets
     * them.
     */
    private int selectedDotResource;
    private int unSelectedDotResource;


    public InmangePagerView(Context context) {
        super(context);
        // Inflated before the edit-mode check, so the editor preview still shows the pager layout.
        inflate(getContext(), R.layout.view_inmanage_pager_view, this);

        if (!isInEditMode()) {
            init(null);
        }
    }

    public InmangePagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_inmanage_pager_view, this);

        if (!isInEditMode()) {
            init(attrs);
        }
    }

    public InmangePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_inmanage_pager_view, this);

        if (!isInEditMode()) {
            init(attrs);
        }
    }

    private void init(AttributeSet attrs) {

        initViewReference();
        initViewListeners();
        initAttributes(attrs);
    }

    private void initViewReference() {
        pvPager = (ViewPager) findViewById(R.id.pvPager);
        llPagerIndicator = (LinearLayout) findViewById(R.id.llPagerIndicator);
    }

    /**
     * onPageChangeListener is an instance field initialized before the constructor body runs, so
     * it is non-null when this is called from init.
     */
    private void initViewListeners() {
        if (pvPager != null && onPageChangeListener != null)
            pvPager.addOnPageChangeListener(onPageChangeListener);
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Resets every dot to the unselected image, then marks the one at position; this relies on
        // initPagerIndicators having built one dot per page.
        @Override
        public void onPageSelected(int position) {
            if (isPagerIndicatorValid()) {
                for (int i = 0; i < llPagerIndicator.getChildCount(); i++) {
                    ImageView imageView = (ImageView) llPagerIndicator.getChildAt(i);
                    imageView.setImageResource(unSelectedDotResource);
                }

                ImageView imageView = (ImageView) llPagerIndicator.getChildAt(position);
                imageView.setImageResource(selectedDotResource);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void initAttributes(AttributeSet attrs) {
        if (attrs == null) return;

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BasePagerView);

        final int attrsCount = typedArray.getIndexCount();

        // getIndexCount covers only attributes actually set, so unset ones leave the fields
        // untouched.
        for (int attrsIndex = 0; attrsIndex < attrsCount; ++attrsIndex) {

            int attrResourceId = typedArray.getIndex(attrsIndex);

            if (attrResourceId == R.styleable.BasePagerView_selectedDotResource) {
                selectedDotResource = typedArray.getResourceId(R.styleable.BasePagerView_selectedDotResource, RESOURCE_NOT_SELECTED);
            } else if (attrResourceId == R.styleable.BasePagerView_unSelectedDotResource) {
                unSelectedDotResource = typedArray.getResourceId(R.styleable.BasePagerView_unSelectedDotResource, RESOURCE_NOT_SELECTED);
            } else if (attrResourceId == R.styleable.BasePagerView_inflateLayout) {
                // The extra layout's views are added after the base children, so they draw above
                // them where they overlap.
                int layout = typedArray.getResourceId(R.styleable.BasePagerView_inflateLayout, RESOURCE_NOT_SELECTED);
                if (layout != RESOURCE_NOT_SELECTED) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    inflater.inflate(layout, this);
                }
            } else if (attrResourceId == R.styleable.BasePagerView_indicatorLayoutAbove) {
                // Adds a RelativeLayout ABOVE rule so the dot row sits above the given view id,
                // which must be a sibling inside this layout.
                int anchorResource = typedArray.getResourceId(R.styleable.BasePagerView_indicatorLayoutAbove, RESOURCE_NOT_SELECTED);
                if (anchorResource != RESOURCE_NOT_SELECTED) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llPagerIndicator.getLayoutParams();
                    params.addRule(RelativeLayout.ABOVE, anchorResource);
                    llPagerIndicator.setLayoutParams(params);
                }
            }
        }

        typedArray.recycle();
    }

    /**
     * Requires an adapter on the pager, because it reads getAdapter().getCount(); a single page
     * shows no dots.
     */
    private boolean isPagerIndicatorValid() {
        return selectedDotResource != RESOURCE_NOT_SELECTED && unSelectedDotResource != RESOURCE_NOT_SELECTED &&
                pvPager.getAdapter().getCount() > 1;
    }

    /**
     * Rebuilds the dots after each adapter change, matching the page count at this moment.
     */
    public void setAdapter(PagerAdapter pagerAdapter) {
        pvPager.setAdapter(pagerAdapter);
        initPagerIndicators();
    }

    /**
     * Clears the old dots, then adds one per page with the first selected. Dots after the first
     * share one LayoutParams with a 10dp right margin, while the first keeps default params. For 3
     * pages: dot 0 is selected, and dots 1 and 2 are unselected with margins.
     */
    private void initPagerIndicators() {

        if (!isPagerIndicatorValid()) return;

        llPagerIndicator.removeAllViews();

        ImageView imageView;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < pvPager.getAdapter().getCount(); i++) {
            imageView = new ImageView(getContext());

            if (i == 0) {
                imageView.setImageResource(selectedDotResource);
            } else {
                imageView.setImageResource(unSelectedDotResource);
                lp.setMargins(0, 0, ScreenUtils.convertDpToPixel(getContext(), 10.0F), 0);
                imageView.setLayoutParams(lp);
            }

            llPagerIndicator.addView(imageView);
        }
    }
}
