package il.co.calrivia.widgets;

import android.os.SystemClock;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Passes a click on to the wrapped view listener or text span, but ignores clicks that come
 * sooner than the delay after the last one passed on, so a double tap acts once. A span made
 * with isShortClickEnable takes the shorter delay.
 */
public class DelayClick extends ClickableSpan implements View.OnClickListener {

    private static final long CLICK_DELAY_MILLI = 1000;
    private static final long SHORT_CLICK_DELAY_MILLI = 500;

    private View.OnClickListener onClickListener;
    private ClickableSpan clickableSpan;
    private final long delayInMilli;
    private long lastClickTimeMilli = 0;

    public DelayClick(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        this.delayInMilli = CLICK_DELAY_MILLI;
    }

    public DelayClick(ClickableSpan clickableSpan, boolean isShortClickEnable) {
        this.clickableSpan = clickableSpan;
        this.delayInMilli = isShortClickEnable ? SHORT_CLICK_DELAY_MILLI : CLICK_DELAY_MILLI;
    }

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTimeMilli != 0 && now - lastClickTimeMilli < delayInMilli) {
            return;
        }
        lastClickTimeMilli = now;

        if (onClickListener != null) {
            onClickListener.onClick(view);
        } else if (clickableSpan != null) {
            clickableSpan.onClick(view);
        }
    }

    /**
     * The text under the span looks as the wrapped span draws it.
     */
    @Override
    public void updateDrawState(TextPaint textPaint) {
        if (clickableSpan != null) {
            clickableSpan.updateDrawState(textPaint);
        } else {
            super.updateDrawState(textPaint);
        }
    }
}
