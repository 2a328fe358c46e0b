/*
 * Turns a view into a drag source: once start() arms it, a touch-down copies the touched view's
 * drawing cache into a floating ImageView, hides the original and moves the copy with the finger
 * by rewriting RelativeLayout margins. Each stage is reported to an optional
 * DragDropStateChangedListener, whose drop() receives the copy; the copy is not attached to any
 * parent here. Release or cancel restores the original and disarms the listener.
 */
package il.co.calrivia.widgets;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class DragDropView implements View.OnTouchListener {
    private View view;
    private ImageView image;
    private boolean startFlag = false;

    /**
     * Only top and bottom are read, as the vertical clamp in positionChanged; both start at zero,
     * so every y is clamped to 0 until this is called.
     */
    public void setScreenLimits(int top, int left, int right, int bottom) {
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
    }

    private int top, left, right, bottom;
    private RelativeLayout.LayoutParams params;

    public DragDropView(View view) {
        this.view = view;
        // Enables the drawing cache that onTouch copies into the floating image on touch-down.
        view.setDrawingCacheEnabled(true);
        // Create a new ImageView
        image = new ImageView(view.getContext());
        // Set the LayoutParams
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();
        // When not armed, every event falls through to return false, so the gesture is left
        // unhandled.
        if (startFlag) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Snapshot of the touched view from its drawing cache
                Bitmap bitmapLogo = Bitmap.createBitmap(v.getDrawingCache());
                image.setImageBitmap(bitmapLogo);
                v.setVisibility(View.GONE);
                positionChanged(x, y);
                if(dragDropStateChangedListener != null) dragDropStateChangedListener.drop(v,image);
                // Returning true on touch-down makes Android deliver the rest of the gesture's
                // move and up events to this listener; other actions return false.
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                positionChanged(x, y);
                // Passes the copy's bounds from its last layout pass, not the raw touch point.
                if(dragDropStateChangedListener != null) dragDropStateChangedListener.drag(v,image.getTop(),image.getLeft(),image.getRight(),image.getBottom());
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setVisibility(View.VISIBLE); // set the visibility
                if(dragDropStateChangedListener != null) dragDropStateChangedListener.stopDragDrop(v,image);
                // Margins are reset on release or cancel and stop() runs, so start() must be called
                // again before the next drag.
                params.leftMargin = 0;
                params.rightMargin = 0;
                stop();
            }
        }
        return false;
    }

    private void positionChanged(int x, int y) {
        // Raw y is moved up by the source view's height; for example raw y 900 with a 100 px view
        // gives 800, which a bottom limit of 700 clamps to 700.
        y = y - view.getHeight();
        // Clamp the vertical position to the screen limits
        if (y < top) {
            y = top;
        } else if (y > bottom) {
            y = bottom;
        }
        params.topMargin = y;
        // x is not clamped and uses the raw screen x directly.
        params.leftMargin = x;
        params.bottomMargin = -image.getHeight();
        params.rightMargin = -image.getWidth();
        // Assigning the shared params object again makes the ImageView request a new layout with
        // the updated margins.
        image.setLayoutParams(params);
        image.invalidate();
    }

    public void start() {
        startFlag = true;
    }

    public void stop() {
        startFlag = false;
    }

    public void setDragDropStateChangedListener(DragDropStateChangedListener listener){
        this.dragDropStateChangedListener = listener;
    }
    public interface DragDropStateChangedListener{
        void drop(View targetView, View hoveringView);
        void drag(View targetView, int top, int left, int right, int bottom);
        void stopDragDrop(View targetView, View hoveringView);
    }
    private DragDropStateChangedListener dragDropStateChangedListener;
}
