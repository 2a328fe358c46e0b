/*
 * Holds the settings for pushing a fragment as plain boolean flags, an optional Bundle and two
 * animation ints. It has no logic beyond its constructors, getters and setters, so any behavior
 * comes from the code that reads it.
 */
package il.co.calrivia.base;

import android.os.Bundle;

/**
 * this class represents a special option set for pushing a fragment to the UI.
 * default values: Animate(Yes), AddingToBackstack(Yes), RemovingFragmentsBackstack(No)
 */

public class PushFragmentOption {

    private boolean isShouldPushToContainerFragment;
    private boolean shouldAnimate;
    private boolean shouldAddToBackStack;
    private boolean shouldClearFragmentsBackstack;
    private boolean isAddResponseToBundle;
    /**
     * Null unless setBundle is called; neither constructor creates one.
     */
    private Bundle bundle;
    private boolean shouldForceFragment;
    private boolean isShouldHideKeyboard;
    /**
     * Zero by default in both constructors and changed only through setEnterAnimation and
     * setExitAnimation.
     */
    private int enterAnimation;
    private int exitAnimation;

    /**
     * Defaults are: animate, add to back stack, keep the existing back stack, add the response to
     * the bundle and hide the keyboard; forcing and container push are off.
     */
    public PushFragmentOption() {
        shouldAnimate = true;
        shouldAddToBackStack = true;
        shouldClearFragmentsBackstack = false;
        isAddResponseToBundle = true;
        shouldForceFragment = false;
        isShouldPushToContainerFragment = false;
        isShouldHideKeyboard = true;
        enterAnimation = 0;
        exitAnimation = 0;
    }

    /**
     * Only the animation, back stack and clearing flags vary here; every other field gets the
     * no-argument defaults, so for example (false, false, true) still hides the keyboard.
     */
    public PushFragmentOption(boolean shouldAnimate, boolean shouldAddToBackStack, boolean shouldClearFragmentsBackstack) {
        this.shouldAnimate = shouldAnimate;
        this.shouldAddToBackStack = shouldAddToBackStack;
        this.shouldClearFragmentsBackstack = shouldClearFragmentsBackstack;
        isAddResponseToBundle = true;
        shouldForceFragment = false;
        isShouldPushToContainerFragment = false;
        isShouldHideKeyboard = true;
        enterAnimation = 0;
        exitAnimation = 0;
    }

    public boolean isShouldPushToContainerFragment() {
        return isShouldPushToContainerFragment;
    }

    public void setShouldPushToContainerFragment(boolean shouldPushToContainerFragment) {
        isShouldPushToContainerFragment = shouldPushToContainerFragment;
    }

    public boolean isShouldAnimate() {
        return shouldAnimate;
    }

    public boolean isShouldAddToBackStack() {
        return shouldAddToBackStack;
    }

    public boolean isShouldClearFragmentsBackstack() {
        return shouldClearFragmentsBackstack;
    }

    public void setShouldAnimate(boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }

    public void setShouldAddToBackStack(boolean shouldAddToBackStack) {
        this.shouldAddToBackStack = shouldAddToBackStack;
    }

    public void setEnterAnimation(int enterAnimation) {
        this.enterAnimation = enterAnimation;
    }

    public void setExitAnimation(int exitAnimation) {
        this.exitAnimation = exitAnimation;
    }

    public void setShouldClearFragmentsBackstack(boolean shouldClearFragmentsBackstack) {
        this.shouldClearFragmentsBackstack = shouldClearFragmentsBackstack;
    }

    public boolean isAddResponseToBundle() {
        return isAddResponseToBundle;
    }

    /**
     * Setter for the flag read by isAddResponseToBundle, which both constructors set to true.
     */
    public void setIsAddResponseToBundle(boolean addResponseToBundle) {
        isAddResponseToBundle = addResponseToBundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public boolean isShouldForceFragment() {
        return shouldForceFragment;
    }

    /**
     * Sets the same field that isShouldForceFragment reads, even though the names differ.
     */
    public void setIsForcePushFragment(boolean isForcePushFragment) {
        this.shouldForceFragment = isForcePushFragment;
    }

    public boolean isShouldHideKeyboard() {
        return isShouldHideKeyboard;
    }

    public void setShouldHideKeyboard(boolean hideKeyboard) {
        isShouldHideKeyboard = hideKeyboard;
    }
}
