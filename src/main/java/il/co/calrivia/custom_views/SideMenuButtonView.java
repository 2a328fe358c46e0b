/*
 * Draws a menu button from four line views inflated from a layout and, on each click, animates it
 * between a stacked-lines shape and an X. A click runs toggleAnimation, which picks the direction
 * from isLinesVisible, then notifies the caller's click listener, then flips the flag. Going to
 * the X, the outer lines slide to the middle and are hidden while the two middle lines rotate in
 * opposite directions; going back undoes the rotation first, then slides the outer lines out.
 * animationDuration starts at 0, so every animation has zero duration until setAnimationDuration
 * is called.
 */
package il.co.calrivia.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import il.co.calrivia.R;

public class SideMenuButtonView extends RelativeLayout {

    private View topLine;
    private View bottomLine;
    private View middleLine1;
    private View middleLine2;
    /**
     * Picks the direction of the next toggle; the click handler flips it as soon as an animation
     * starts, and each end listener sets it again to the shape reached.
     */
    private boolean isLinesVisible = true;
    /**
     * Caller's listener, held here because setOnClickListener is overridden; the view's real
     * listener is the internal one from initViewListeners.
     */
    private View.OnClickListener onClickListener;
    private OnAnimationClickListener onAnimationClickListener;
    /**
     * One middle line turns by this and the other by its negative, so 45 makes them cross at right
     * angles.
     */
    int rotationDegrees = 45;
    private int animationDuration;

    public SideMenuButtonView(Context context) {
        super(context);
        init(null);
    }

    public SideMenuButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public SideMenuButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Must run before initViewReference, since findViewById can only resolve the lines once
        // the layout is inflated.
        inflate(getContext(), R.layout.side_menu_button, this);
        initViewReference();
        initViewListeners();
        initAttributes(attrs);
    }

    private void initViewReference() {
        topLine = findViewById(R.id.topLine);
        middleLine1 = findViewById(R.id.middleLine1);
        middleLine2 = findViewById(R.id.middleLine2);
        bottomLine = findViewById(R.id.bottomLine);
    }

    private void initViewListeners() {
        // Uses super because this class's own setOnClickListener only stores the caller's listener
        // and would never attach this handler.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAnimation();
                // The listener and onAnimationToggle both see the state before the flip below,
                // e.g. true on the click that starts the move to X.
                if (onClickListener != null)
                    onClickListener.onClick(SideMenuButtonView.this);
                isLinesVisible = !isLinesVisible;
            }
        });
    }

    private void toggleAnimation() {
        if (isLinesVisible)
            startAnimationToX();
        else startAnimationToLines();
        if (onAnimationClickListener != null)
            onAnimationClickListener.onAnimationToggle(this, isLinesVisible);
    }

    public void startAnimationToX() {
        // Does nothing unless the lines shape is showing, so a direct call in the X state is
        // ignored.
        if (isLinesVisible) {
            final TranslateAnimation translateTopLineAnim = createTranslateAnimation(0.0f, 0.5f, animationDuration, 0);
            TranslateAnimation translateBottomLineAnim = createTranslateAnimation(0.0f, -0.5f, animationDuration, 0);
            final RotateAnimation rotateLeftAnimation = createRotationAnimation(0, rotationDegrees, 0.5f, 0.5f, animationDuration, 0);
            final RotateAnimation rotateRightAnimation = createRotationAnimation(0, rotationDegrees * -1, 0.5f, 0.5f, animationDuration, 0);
            topLine.startAnimation(translateTopLineAnim);
            bottomLine.startAnimation(translateBottomLineAnim);
            // Only the top line's animation is watched; both translations share a duration, so its
            // end marks the end of the slide.
            translateTopLineAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The translations have no fill-after, so the outer lines would snap back;
                    // hiding them leaves the middle lines, which rotate into the X and keep that
                    // angle through fill-after.
                    topLine.setVisibility(INVISIBLE);
                    bottomLine.setVisibility(INVISIBLE);
                    middleLine2.setVisibility(VISIBLE);
                    middleLine2.startAnimation(rotateLeftAnimation);
                    middleLine1.startAnimation(rotateRightAnimation);
                    setClickable(true);
                    isLinesVisible = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public void startAnimationToLines() {
        if (!isLinesVisible) {
            // Fill-after keeps the outer lines at their layout position once they slide back from
            // the middle.
            final TranslateAnimation translateTopLineAnim = createTranslateAnimationWithSetAfter(0.5f, 0.0f, animationDuration, 0);
            final TranslateAnimation translateBottomLineAnim = createTranslateAnimationWithSetAfter(-0.5f, 0.0f, animationDuration, 0);
            RotateAnimation middleLine1Animation = createRotationAnimation(rotationDegrees, 0, 0.5f, 0.5f, animationDuration, 0);
            final RotateAnimation middleLine2Animation = createRotationAnimation(rotationDegrees * -1, 0, 0.5f, 0.5f, animationDuration, 0);

            // Watches middleLine2 only; middleLine1's rotation has the same duration and starts
            // just before it.
            middleLine2Animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once the bars are straight again, one middle bar is hidden and the outer
                    // lines slide outward.
                    middleLine2.setVisibility(INVISIBLE);
                    topLine.startAnimation(translateTopLineAnim);
                    bottomLine.startAnimation(translateBottomLineAnim);
                    setClickable(true);
                    isLinesVisible = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            middleLine1.startAnimation(middleLine1Animation);
            middleLine2.startAnimation(middleLine2Animation);
        }
    }


    private TranslateAnimation createTranslateAnimation(float fromY, float toY, int duration, int startOffset) {
        // X stays at 0; only Y moves, as a fraction of the parent's height, and without fill-after
        // the view returns to its layout position when done.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        return animation;
    }

    private TranslateAnimation createTranslateAnimationWithSetAfter(float fromY, float toY, int duration, int startOffset) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setStartOffset(startOffset);
        return animation;
    }

    private RotateAnimation createRotationAnimation(float fromDegrees, float toDegrees, float pivotPointX, float pivotPointY, int duration, int startOffSet) {
        // The pivot is relative to the line itself, so 0.5f, 0.5f turns it about its own centre;
        // fill-after holds the final angle.
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, pivotPointX, Animation.RELATIVE_TO_SELF, pivotPointY);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setStartOffset(startOffSet);
        return rotateAnimation;
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public interface OnAnimationClickListener {
        /**
         * Called on each click with the state before the toggle: true means the view is animating
         * toward the X.
         */
        void onAnimationToggle(View view, boolean isLinesVisible);
    }


    /**
     * attrs is null when the view is built with the single-argument constructor; nothing is read
     * from it.
     */
    private void initAttributes(AttributeSet attrs) {
    }
}
