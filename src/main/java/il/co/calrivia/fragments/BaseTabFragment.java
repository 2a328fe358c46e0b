package il.co.calrivia.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import il.co.calrivia.R;
import il.co.calrivia.adapters.BaseFragmentStatePagerAdapter;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.custom_views.RecyclerTabLayout;
import il.co.calrivia.custom_views.RtlViewPager;
import il.co.calrivia.intefraces.TabStackFragment;

/**
 * {@link BaseTabFragment} for fragments that has more than one tab
 */

public abstract class BaseTabFragment extends BaseFragment implements TabStackFragment {

    private ViewPager viewPager;
    private RecyclerTabLayout tabLayout;

    /**
     * Returns the layout of the tab fragment.
     * @return layout resource id
     */
    @Override
    protected int getContentResource() {
        return R.layout.fragment_base_tab_layout;
    }


    /**
     * Inits the view pager and the tab layout.
     * @param view
     */

    @Override
    protected final void initViews(View view) {
        // The view pager and tab layout are bound only in this branch. getContainerFragment, and
        // so push, pop and back, dereference viewPager and need it to have run.
        if(isViewInflated()) {
            viewPager = (RtlViewPager) view.findViewById(R.id.viewPager);
            tabLayout = view.findViewById(R.id.tabsLayout);
            // Keeps two pages on each side of the current tab alive, so their ContainerFragments
            // and stacks survive swiping between nearby tabs.
            viewPager.setOffscreenPageLimit(2);
            initFragmentViews(view);
        }
    }

/**
 * Pushes a new fragment into the container of the current tab.
 * @param fragment
 * @param pushFragmentOption
 * **/
    @Override
    public void pushFragment(BaseFragment fragment, PushFragmentOption pushFragmentOption) {
        // If the current tab is not a ContainerFragment, the push is dropped.
        ContainerFragment nestedFragment = getContainerFragment();

        if(nestedFragment != null) {
            nestedFragment.pushFragment(fragment, pushFragmentOption);
        }
    }


    /**
     * Pops the last fragment of the current tab.
     */
    @Override
    public void popFragment() {
        ContainerFragment nestedFragment = getContainerFragment();

        if(nestedFragment != null) {
            nestedFragment.popFragment();
        }
    }

    /**
     *  Child fragments shall override this method and init it's
     *  views inside the inflated view
     * @param view
     */
    public abstract void initFragmentViews(View view);

    /**
     * @return viewPager;
     */
    protected ViewPager getViewPager() {
        return  viewPager;
    }

    /**
     * @return tabLayout
     */
    protected RecyclerTabLayout getTabLayout() {
        return  tabLayout;
    }

    /**
     *
     * @return the ContainerFragment of the current tab, or null
     */
    protected ContainerFragment getContainerFragment() {
        // The adapter must be a BaseFragmentStatePagerAdapter, or this cast throws. A missing
        // fragment or a non-container page both give null.
        BaseFragment fragment = (BaseFragment) ((BaseFragmentStatePagerAdapter)viewPager.getAdapter()).getFragmentAtPosition(viewPager.getCurrentItem());
        if(fragment instanceof ContainerFragment)
            return  (ContainerFragment)fragment;
        return  null;
    }


    /**
     * Passes the back press to the container of the current tab.
     * @return true if the back press was handled
     */
    @Override
    public boolean onBackPressed() {
        ContainerFragment nestedFragmentContainer = getContainerFragment();
        if(nestedFragmentContainer != null) {
            return nestedFragmentContainer.onBackPressed();
        }

        // Used only when the current tab has no container to take the press.
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Multi fragment is supported.
     * @return true
     */
    @Override
    public boolean isSupportedMultiFragment() {
        return true;
    }


}
