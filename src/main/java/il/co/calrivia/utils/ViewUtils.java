/*
 * Static helpers that style Android views and hand out view ids. Background helpers build a
 * GradientDrawable rectangle, optionally with rounded corners and a border. Selector helpers build
 * ColorStateLists or StateListDrawables, where the first matching state wins, so pressed entries
 * are added before the catch-all. URL-based selectors start Glide loads and add each image to the
 * StateListDrawable when it arrives, after that drawable is already on the ImageView. View ids
 * come from the platform on newer API levels and from a process-wide atomic counter below API 17.
 */
package il.co.calrivia.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {

    /**
     * Shared counter for generateUniqueViewId. It starts at 15000000, below the 0x00FFFFFF ceiling
     * (16777215), which leaves 1777215 ids before it rolls over to 1.
     */
    private static final AtomicInteger viewIdGenerator = new AtomicInteger(15000000);

    /**
     * The result is the screen height minus the view's height, so 1920 and 120 give 1800; it
     * depends only on the view's height.
     */
    public static int getViewY(View view, int screenHeight) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int height = view.getHeight();
        return screenHeight - height;
    }

    /**
     * Rounded background with border color 0, which means no stroke is drawn.
     */
    public static void setRoundedDrawable(Context context, View view, int bgColor) {
        setRoundedDrawable(context, view, bgColor, 0);
    }

    /**
     * The thumb is tinted with color whether checked or not, both through setThumbTintList and
     * through a tint on the wrapped thumb drawable. The track is tinted light gray in both states.
     */
    public static void setSwitchSelector(SwitchCompat switchCompat, int color) {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };
        int[] colors = new int[]{
                color,
                color
        };
        switchCompat.setThumbTintList(new ColorStateList(states, colors));

        DrawableCompat.setTintList(DrawableCompat.wrap(switchCompat.getThumbDrawable()),
                new ColorStateList(states, colors));

        DrawableCompat.setTintList(DrawableCompat.wrap(switchCompat.getTrackDrawable()),
                new ColorStateList(
                        states,
                        new int[]{
                                Color.LTGRAY,
                                Color.LTGRAY
                        }
                ));
    }

    /**
     * Pressed comes first because a ColorStateList uses the first matching state and the empty set
     * matches every state; in the other order the pressed color would never show.
     */
    public static void setTextSelector(TextView textView, int colorTouched, int colorDefault) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{}  // default
        };
        int[] colors = new int[]{
                colorTouched,
                colorDefault
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        textView.setTextColor(colorStateList);
    }

    /**
     * drawableUp is shown while pressed and drawableDown otherwise; the pressed entry must be
     * added first because the empty state set matches every state.
     */
    public static void setImageSelector(Context context, ImageView imageView, Drawable drawableUp, Drawable drawableDown) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, drawableUp);
        drawable.addState(new int[]{}, drawableDown);
        imageView.setImageDrawable(drawable);
    }

    /**
     * The URLs are passed swapped to fit setDrawableStates, which takes the down URL before the up
     * URL.
     */
    public static void setImageSelectorFromUrl(Context context, ImageView imageView, String imageURLUp, String imageURLDown) {
        setDrawableStates(context, imageView, imageURLDown, imageURLUp);
    }

    /**
     * The pressed state falls back to the down image when the up URL is empty. The images are
     * added as they load, in either order, so the default state is "not pressed" rather than the
     * empty state set, which would match a press too.
     */
    private static void setDrawableStates(Context context, final ImageView imageView, String imageURLDown, String imageURLUp) {
        final StateListDrawable drawable = new StateListDrawable();
        loadDrawableToStateList(context, drawable, imageURLUp.isEmpty() ? imageURLDown : imageURLUp, new int[]{android.R.attr.state_pressed});
        loadDrawableToStateList(context, drawable, imageURLDown, new int[]{-android.R.attr.state_pressed});
        imageView.setImageDrawable(drawable);
    }

    /**
     * Starts an asynchronous Glide load and adds the image under state once it is ready. The
     * target does nothing with the image, so it reaches the view only through the
     * StateListDrawable.
     */
    private static void loadDrawableToStateList(Context context, final StateListDrawable stateListDrawable, String imageURL, final int state[]) {
        Glide.with(context)
                .load(imageURL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // On failure nothing is added, so that state has no drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide go on and deliver the image to the target as
                        // well.
                        stateListDrawable.addState(state, resource);
                        return false;
                    }
                })
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    }
                });
    }

    /**
     * Plain rectangle with border color 0, which means no border.
     */
    public static void setBackgroundDrawable(Context context, View view, int bgColor) {
        setBackgroundDrawable(context, view, bgColor, 0);
    }

    /**
     * Draws a 2dp border only when borderColor is non-zero, so a color value of 0 cannot be used
     * as a border.
     */
    public static void setBackgroundDrawable(Context context, View view, int bgColor, int borderColor) {
        GradientDrawable backGroundDrawable = new GradientDrawable();
        backGroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backGroundDrawable.setColor(bgColor);
        if (borderColor != 0)
            backGroundDrawable.setStroke(ScreenUtils.convertDpToPixel(context, 2), borderColor);
        view.setBackground(backGroundDrawable);
    }

    /**
     * Same rectangle and 2dp border rule as setBackgroundDrawable, but with a 50dp corner radius.
     */
    public static void setRoundedDrawable(Context context, View view, int bgColor, int borderColor) {
        GradientDrawable backGroundDrawable = new GradientDrawable();
        backGroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backGroundDrawable.setCornerRadius(ScreenUtils.convertDpToPixel(context, 50));
        backGroundDrawable.setColor(bgColor);
        if (borderColor != 0)
            backGroundDrawable.setStroke(ScreenUtils.convertDpToPixel(context, 2), borderColor);
        view.setBackgroundDrawable(backGroundDrawable);
    }

    public static int generateViewId() {
        // View.generateViewId exists only from API 17 (JELLY_BEAN_MR1), so older devices use the
        // local counter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return generateUniqueViewId();
        } else {
            return View.generateViewId();
        }
    }

    /**
     * Returns the counter's value before the increment. With the counter at 16777215, the new
     * value 16777216 exceeds the ceiling and becomes 1, and 16777215 is returned.
     */
    private static int generateUniqueViewId() {
        for (; ; ) {
            final int result = viewIdGenerator.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            // If another thread changed the counter after get, compareAndSet fails and the loop
            // reads it again, so two callers never get the same value from one step.
            if (viewIdGenerator.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

}
