package il.co.calrivia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import il.co.calrivia.R;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.utils.Translations;

import java.util.Stack;

/**
 * Hosts a stack of child fragments inside flFragment. Index 0 is the root and is never removed by
 * popFragment.
 */
public class ContainerFragment extends BaseFragment {
    private FrameLayout flFragment;
    private OnViewCreatedListener onViewCreatedListener;
    private Stack<BaseFragment> fragmentsStack = new Stack<>();
    private BaseFragment currentFragmentShowing;

    /**
     * @return int
     */

    @Override
    protected final int getContentResource() {
        return R.layout.fragment_contianer;
    }


  /**
   * Inits the fragment container view.
   * @param view
    **/
  @Override
    protected void initViews(View view) {
        flFragment = view.findViewById(R.id.flFragment);
    }


    /***
     * Pushes a new fragment.
     * @param fragment
     * @param option
     */

    public void pushFragment(BaseFragment fragment, PushFragmentOption option) {
        // The push happens before the clear. With both flags set on stack [A, B], pushing C gives
        // [A, B, C] and then [A]. C is shown, but only A stays stacked.
        if(option.isShouldAddToBackStack()) {
            fragmentsStack.push(fragment);
        }
        if(option.isShouldClearFragmentsBackstack()) {
            clearBackStackFragments();
        }
        if(option.isShouldAnimate()) {
            replaceFragment(fragment, R.anim.slide_in_left, R.anim.slide_out_right);
        }
        else {
            // -1 means no custom animation; replaceFragment checks for it.
            replaceFragment(fragment, NO_ANIMATION, NO_ANIMATION);
        }

    }


    /**
     * Removes all the stack fragments except the first one.
     */
    public void clearBackStackFragments() {
        // Pops everything above index 0. A stack of size 3 is popped twice.
        if(fragmentsStack.size()>1){
            for(int i=fragmentsStack.size()-1; i>0; i--){
                fragmentsStack.pop();
            }
        }
    }


    /**
     * Pops the last fragment.
     */
    public void popFragment() {

        getChildFragmentManager().getFragments().clear();
        // A stack of size 1 is left as is. The pop shows the new top with the reverse of the push
        // animations.
        if(fragmentsStack.size() > 1) {

            fragmentsStack.pop();
            replaceFragment(fragmentsStack.get(fragmentsStack.size() - 1), R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }



    private void replaceFragment(BaseFragment fragment, int animInt, int outAnimInt) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if(animInt != NO_ANIMATION && outAnimInt != NO_ANIMATION) {
            fragmentTransaction.setCustomAnimations(animInt, outAnimInt);
        }
        // The tag is the simple class name, so two instances of one class share a tag.
        fragmentTransaction.replace(flFragment.getId(), fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
        // commit() is asynchronous. This records the fragment requested, which may not be attached
        // yet.
        currentFragmentShowing = fragment;

    }


    // --- NESTED FRAGMENT LOGIC ---

    /**
     * Lets the last fragment handle the back press, otherwise pops the stack if needed.
     * @return true if the back press was handled
     */

    @Override
    public boolean onBackPressed() {
        boolean backHandled = false;
        if(!isFragmentsEmpty()) {
            // The top fragment gets the first chance to handle back.
            backHandled = getLastFragmentInStack().onBackPressed();

            if(!backHandled) {
                if (fragmentsStack.size() > 1) {
                    popFragment();
                    backHandled = true;
                } else if (fragmentsStack.size() == 1 && !currentFragmentShowing.equals(getLastFragmentInStack())) {
                    replaceFragment(fragmentsStack.peek(), NO_ANIMATION, NO_ANIMATION);
                    backHandled = true;
                }
            }

            return backHandled;
        }
        return super.onBackPressed();
    }


    private BaseFragment getLastFragmentInStack() {
        if(!isFragmentsEmpty()) {
            return fragmentsStack.lastElement();
        }
        // onBackPressed checks for an empty stack first, so it never reaches this fallback.
        return this;
    }

    public boolean isFragmentsEmpty() {
        return fragmentsStack.isEmpty();
    }


    /**
     * This should help if you wish to get callback when a nested fragment is ready to start
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return View
     */


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Fires on every view creation, including re-creation, after the base view exists.
        if(onViewCreatedListener != null) {
            onViewCreatedListener.onViewCreated(this);
        }

        return rootView;
    }


    /**
     * Sets the listener notified when the view is created.
     * @param onViewCreatedListener
     */

    public void setOnViewCreatedListener(OnViewCreatedListener onViewCreatedListener) {
        this.onViewCreatedListener = onViewCreatedListener;
    }


    @Override
    protected void initListeners() {}

    @Override
    protected void initTexts(Translations translations) {}




    // Interface used to notify ready state of nested fragment.
    public interface OnViewCreatedListener {
        /**
         * Called when the view of the container fragment is created.
         * @param fragment
         */
        void onViewCreated(ContainerFragment fragment);
    }
}
