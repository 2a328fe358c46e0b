package il.co.calrivia.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.fragments.BaseFragment;

/**
 * Helps us to have custom Tabs (create fragment from list of titles)
 */

public abstract class BaseFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private SparseArray<Fragment> registeredFragments;
    private String[] tabsTitle;
    private BaseApplication baseApplication;
    private boolean isNotifyDataSetChanged;

    /**
     * The BaseFragmentStatePagerAdapter adapter constructor.
     *
     * @param fragmentManager The current fragment manager.
     * @param baseApplication The current application.
     * @param tabsTitle       The tab titles.
     */
    public BaseFragmentStatePagerAdapter(FragmentManager fragmentManager, BaseApplication baseApplication, String[] tabsTitle) {
        super(fragmentManager);
        this.baseApplication = baseApplication;
        this.tabsTitle = tabsTitle;
        registeredFragments = new SparseArray<>();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returns POSITION_NONE for every page the pager asks about during an
        // innerNotifyDataSetChanged call. Every other call returns POSITION_UNCHANGED.
        return isNotifyDataSetChanged ? POSITION_NONE : POSITION_UNCHANGED;
    }

    /**
     * Use this instead of notifyDataSetChanged when pages must be recreated. The flag must be set
     * before the notify call triggers getItemPosition.
     */
    protected void innerNotifyDataSetChanged() {
        isNotifyDataSetChanged = true;
        notifyDataSetChanged();
        isNotifyDataSetChanged = false;
    }

    @Override
    public int getCount() {
        // The page count is the number of titles. createBaseFragment must handle every index from
        // 0 to length - 1.
        return tabsTitle.length;
    }

    /**
     * Returns the fragment that getItem registered for this position, or null when none is
     * registered there.
     */
    public Fragment getFragmentAtPosition(int position) {

        if (position < getCount() && position >= 0)
            return registeredFragments.get(position);

        return null;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragmentItem = createBaseFragment(position);
        // Records the new fragment under its position so getFragmentAtPosition can find it.
        // destroyItem removes it again.
        registeredFragments.append(position, fragmentItem);
        return fragmentItem;
    }

    /**
     * Get the current tabs titles.
     *
     * @return The tabs titles.
     */
    public String[] getTabsTitle() {
        return tabsTitle;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabsTitle[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Drops the entry so a destroyed fragment is not returned for this position. During an
        // innerNotifyDataSetChanged the pager is already refreshing, so it is not notified again.
        registeredFragments.remove(position);
        if (!isNotifyDataSetChanged)
            notifyDataSetChanged();
    }

    /**
     * Creates a fragment by index.
     *
     * @param index The index of the fragment.
     * @return A new fragment.
     */
    protected abstract BaseFragment createBaseFragment(int index);

    /**
     * Returns the current application.
     *
     * @return The current application.
     */
    protected BaseApplication getBaseApplication() {
        return baseApplication;
    }

}
