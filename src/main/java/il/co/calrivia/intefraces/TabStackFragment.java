package il.co.calrivia.intefraces;

import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.fragments.BaseFragment;

/**
 * A fragment that keeps its own stack of fragments, one per tab. BaseFragmentActivity hands push
 * and pop to the showing fragment when it supports multi fragments.
 */
public interface TabStackFragment {

    void pushFragment(BaseFragment fragment, PushFragmentOption pushFragmentOption);

    void popFragment();
}
