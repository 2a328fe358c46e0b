/*
 * Stand-in for MagicIndicator's CircleNavigator (a pager indicator library), written from the
 * project's callers: one circle outline a page in a row, the current page's circle filled.
 */
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Unlike the library's CircleNavigator, this stub has no touch handling, so tapping a circle
 * neither selects a page nor reaches a click listener.
 */
public class CircleNavigator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private final int strokeWidth;
    private int circleCount;
    private int circleSpacing;
    private int circleColor = Color.GRAY;
    // When true the filled circle slides with the pager while it is dragged; when false it
    // moves only once a page is selected.
    private boolean followTouch = true;
    private int currentIndex;
    private float currentOffset;

    public CircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = Math.round(3 * density);
        strokeWidth = Math.max(1, Math.round(density));
        circleSpacing = Math.round(8 * density);
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        requestLayout();
        invalidate();
    }

    /**
     * @param circleSpacing the gap between two circles, in pixels.
     */
    public void setCircleSpacing(int circleSpacing) {
        this.circleSpacing = circleSpacing;
        requestLayout();
        invalidate();
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    /**
     * This takes no pixel offset, unlike the library's onPageScrolled, which has a third
     * positionOffsetPixels argument; the MagicIndicator stub drops it before calling here.
     */
    public void onPageScrolled(int position, float positionOffset) {
        if (followTouch) {
            currentIndex = position;
            currentOffset = positionOffset;
            invalidate();
        }
    }

    public void onPageSelected(int position) {
        currentIndex = position;
        currentOffset = 0;
        invalidate();
    }

    private int contentWidth() {
        return circleCount == 0 ? 0 : circleCount * 2 * radius + (circleCount - 1) * circleSpacing + strokeWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(contentWidth(), widthMeasureSpec),
                resolveSize(2 * radius + strokeWidth, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circleCount == 0) {
            return;
        }
        float firstX = (getWidth() - contentWidth()) / 2f + strokeWidth / 2f + radius;
        float centerY = getHeight() / 2f;
        float step = 2 * radius + circleSpacing;
        paint.setColor(circleColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < circleCount; i++) {
            canvas.drawCircle(firstX + i * step, centerY, radius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(firstX + (currentIndex + currentOffset) * step, centerY, radius, paint);
    }
}
