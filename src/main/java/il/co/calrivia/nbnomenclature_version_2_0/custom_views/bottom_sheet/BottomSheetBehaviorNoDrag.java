/*
 * A bottom sheet behavior whose user dragging can be switched off through setAllowUserDragging.
 * While the flag is false, touch interception, touch handling, nested scroll start and nested
 * pre-fling all return false without reaching the base behavior, so the sheet ignores finger
 * drags. While it is true, those calls pass to BottomSheetBehavior as usual. Nested pre-scroll and
 * nested scroll stop never reach the base behavior, whatever the flag.
 */
package il.co.calrivia.nbnomenclature_version_2_0.custom_views.bottom_sheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetBehaviorNoDrag<V extends View> extends BottomSheetBehavior<V> {

    /**
     * Starts true, so a new behavior drags like the base one until told otherwise.
     */
    private boolean isAllowUserDragging = true;

    public BottomSheetBehaviorNoDrag() {
        super();
    }

    public BottomSheetBehaviorNoDrag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Throws IllegalArgumentException when the view is not a CoordinatorLayout child or has no
     * BottomSheetBehavior. The check accepts any BottomSheetBehavior, so the final cast also needs
     * the layout to declare this subclass.
     */
    public static <V extends View> BottomSheetBehaviorNoDrag<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof BottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        return (BottomSheetBehaviorNoDrag<V>) behavior;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return isAllowUserDragging ? super.onInterceptTouchEvent(parent, child, event) : false;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return isAllowUserDragging ? super.onTouchEvent(parent, child, event) : false;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        return isAllowUserDragging ? super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes) : false;
    }

    /**
     * Empty, so the sheet never consumes scroll that a nested scrolling child offers before it
     * scrolls.
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {

    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {

    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        return isAllowUserDragging ? super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY) : false;
    }

    public void setAllowUserDragging(boolean allowUserDragging) {
        isAllowUserDragging = allowUserDragging;
    }
}
