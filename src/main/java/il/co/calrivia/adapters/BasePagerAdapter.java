/*
 * Pager adapter base that makes one page per item. instantiateItem inflates the layout, lets the
 * subclass fill it, adds it to the container and returns the view itself as the page key.
 * isViewFromObject compares by identity, and destroyItem removes that same view.
 */
package il.co.calrivia.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import il.co.calrivia.base.BaseApplication;

import java.util.List;

/**
 * Base PagerAdapter.
 */

public abstract class BasePagerAdapter<T> extends PagerAdapter {

    private List<T> itemsList;
    private BaseApplication baseApplication;
    private int layoutResource;
    private LayoutInflater inflater;

    public BasePagerAdapter(BaseApplication baseApplication, List<T> itemsList, int layoutResource) {
        this.baseApplication = baseApplication;
        this.itemsList = itemsList;
        this.layoutResource = layoutResource;
        inflater = LayoutInflater.from(baseApplication);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false, so the container's layout parameters are applied, but the view is
        // added only by addView below, after fillView has run.
        View view = inflater.inflate(layoutResource, container, false);
        fillView(itemsList.get(position), position, view);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return itemsList.size();
    }

    /**
     * Process the content of the current view.
     *
     * @param item     The current data row.
     * @param position The current data position.
     * @param view     The current singular view.
     */
    protected abstract void fillView(T item, int position, View view);

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View)object);
    }

    protected BaseApplication getBaseApplication() {
        return baseApplication;
    }

    protected String getMediaUrl() {
        return getBaseApplication().getSessionData().getGeneralDeclarationResponse().getMediaServer();
    }

}
