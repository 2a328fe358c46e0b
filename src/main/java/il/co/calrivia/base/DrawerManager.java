/*
 * Wraps a DrawerLayout that has one left and one right FrameLayout container, and shows one
 * caller-supplied view at a time inside a drawer. Opening a drawer puts the view into the chosen
 * container, records a listener, sets the lock mode and opens that container. The internal
 * DrawerListener then notifies the open-time listener, an optional close listener and any added
 * listeners. On close it runs closeDrawer again, which relocks the layout closed, and then empties
 * both containers. isDrawerOpened is a flag kept by this class, not read from the layout.
 */
package il.co.calrivia.base;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import il.co.calrivia.utils.LoggingHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * this class is responsible for managing the drawers / drawer layout
 * usage: init this class with a main drawerLayout (from activity layout xml)
 * and the the right / left views layouts (from activity layout xml)
 * then you can use the open(left/right) drawer functions to open them.
 * and check if a drawer is opened / locked with the inner fields
 */
public class DrawerManager {
    private DrawerLayout drawerLayout;
    private DrawerLayout.DrawerListener drawerListener;
    private FrameLayout drawerViewLeft;
    private FrameLayout drawerViewRight;
    /**
     * Set only by openDrawer and cleared only by closeDrawer; while it is true, further open calls
     * return without doing anything.
     */
    private boolean isDrawerOpened;
    /**
     * Replaced on each accepted open call, so only the latest opener's listener gets these
     * callbacks.
     */
    private DrawerFinishedActionListener drawerFinishedActionListener;
    private List<DrawerFinishedActionListener> drawerFinishedActionListeners;
    /**
     * Set only when closeDrawer gets a non-null argument; a null argument leaves the previous
     * listener in place.
     */
    private DrawerFinishedActionListener drawerClosedListener;

    public DrawerManager(DrawerLayout drawerLayout, FrameLayout drawerViewLeft, FrameLayout drawerViewRight) {
        this.drawerLayout = drawerLayout;
        this.drawerViewLeft = drawerViewLeft;
        this.drawerViewRight = drawerViewRight;
        // Registers the callbacks first, then starts the layout disabled and locked closed.
        initDrawerListener();
        closeDrawer();
        drawerFinishedActionListeners = new ArrayList<>();
    }

    private void initDrawerListener() {
        this.drawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                LoggingHelper.entering();
                // Listeners run only when the END-gravity drawer reports open; the drawerView
                // argument is not consulted.
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    if (drawerFinishedActionListener != null) {
                        drawerFinishedActionListener.onDrawerLayoutOpened();
                    }
                    for(DrawerFinishedActionListener listener: drawerFinishedActionListeners){
                        listener.onDrawerLayoutOpened();
                    }
                }
            }
            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                LoggingHelper.entering();
                // Runs only when the END drawer is no longer open; it calls the open-time
                // listener, then the close listener, then the added list, in that order.
                if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                    if (drawerFinishedActionListener != null) {
                        drawerFinishedActionListener.onDrawerLayoutClosed();
                    }
                    if (drawerClosedListener != null) {
                        drawerClosedListener.onDrawerLayoutClosed();
                    }
                    for(DrawerFinishedActionListener listener: drawerFinishedActionListeners){
                        listener.onDrawerLayoutClosed();
                    }
                    // Resets the flag and the lock mode so the next open call is accepted;
                    // emptying both containers then makes isViewVisible false for the old view.
                    closeDrawer();
                    drawerViewLeft.removeAllViews();
                    drawerViewRight.removeAllViews();
                }
            }
            @Override
            public void onDrawerStateChanged(int newState) {
                LoggingHelper.d("state:" + newState);
            }
        };
        drawerLayout.setDrawerListener(drawerListener);
    }

    public boolean isDrawerLocked() {
        // True only when both containers are locked open; one locked drawer alone gives false.
        return drawerLayout.getDrawerLockMode(drawerViewLeft) == DrawerLayout.LOCK_MODE_LOCKED_OPEN
                && drawerLayout.getDrawerLockMode(drawerViewRight) == DrawerLayout.LOCK_MODE_LOCKED_OPEN;
    }

    public boolean isDrawerOpened() {
        return isDrawerOpened;
    }

    public boolean isViewVisible(View view) {
        return isDrawerViewContains(drawerViewLeft, view) || isDrawerViewContains(drawerViewRight, view);
    }

    private boolean isDrawerViewContains(FrameLayout drawerLayout, View view) {
        // Looks only at the first child; openDrawer keeps each container down to that single view.
        View currentViewInDrawer = drawerLayout.getChildAt(0);
        return currentViewInDrawer != null && currentViewInDrawer.equals(view);
    }

    public void closeDrawer() {
        closeDrawer(null);
    }

    public void closeDrawer(DrawerFinishedActionListener onDrawerClosedAction) {
        if (onDrawerClosedAction != null) {
            this.drawerClosedListener = onDrawerClosedAction;
        }
        isDrawerOpened = false;
        // Disables the layout and locks every drawer closed, so no drawer can be swiped open until
        // openDrawer unlocks it.
        drawerLayout.setEnabled(false);
        drawerLayout.closeDrawers();
        // isDrawerOpened was just set to false, so this always turns focusable-in-touch-mode off.
        drawerLayout.setFocusableInTouchMode(isDrawerOpened);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void openLeftDrawer(View view, DrawerFinishedActionListener drawerFinishedActionListener) {
        openLeftDrawer(view, false, drawerFinishedActionListener);
    }

    public void openLeftDrawer(View view, boolean isLocked, DrawerFinishedActionListener drawerFinishedActionListener) {
        openDrawer(drawerViewLeft, view, isLocked, drawerFinishedActionListener);
    }

    public void openRightDrawer(View view, DrawerFinishedActionListener drawerFinishedActionListener) {
        openRightDrawer(view, false, drawerFinishedActionListener);
    }

    public void openRightDrawer(View view, boolean isLocked, DrawerFinishedActionListener drawerFinishedActionListener) {
        openDrawer(drawerViewRight, view, isLocked, drawerFinishedActionListener);
    }

    public void setDrawerEnabled(boolean enabled) {
        this.drawerLayout.setEnabled(enabled);
    }

    /**
     * The drawerLayout parameter is the target FrameLayout and shadows the field; the DrawerLayout
     * itself is reached through this.drawerLayout.
     */
    private void openDrawer(FrameLayout drawerLayout, View view, boolean isLocked, DrawerFinishedActionListener drawerFinishedActionListener) {
        if (isDrawerOpened()) {
            return;
        }
        this.isDrawerOpened = true;
        this.drawerLayout.setEnabled(true);
        LoggingHelper.entering();
        // Clears the target container first so the new view becomes child 0, which
        // isDrawerViewContains relies on.
        drawerLayout.removeAllViews();
        drawerLayout.addView(view);
        this.drawerFinishedActionListener = drawerFinishedActionListener;
        LoggingHelper.d("is locked?" + isLocked);
        // With no gravity given, this applies to all drawers: true locks them open, false unlocks
        // them so the user can swipe the drawer shut.
        this.drawerLayout.setDrawerLockMode(isLocked ? DrawerLayout.LOCK_MODE_LOCKED_OPEN : DrawerLayout.LOCK_MODE_UNLOCKED);
        this.drawerLayout.openDrawer(drawerLayout);
    }

    public void addDrawerFinishedListener(DrawerFinishedActionListener drawerFinishedActionListener) {
        LoggingHelper.entering();
        // A listener added twice is called twice per event.
        drawerFinishedActionListeners.add(drawerFinishedActionListener);
    }

    public interface DrawerFinishedActionListener {
        void onDrawerLayoutOpened();

        void onDrawerLayoutClosed();
    }
}
