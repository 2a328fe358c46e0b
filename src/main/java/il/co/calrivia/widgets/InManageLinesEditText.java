package il.co.calrivia.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import me.grantland.widget.AutofitHelper;

/**
 * EditText that draws a horizontal rule under each text line, behind the text, and keeps
 * AutofitHelper in step with text size and line limits.
 */
public class InManageLinesEditText extends AppCompatEditText implements AutofitHelper.OnTextSizeChangeListener{
    private Drawable drawable;
    private Rect rect;
    private Paint paint;
    private AutofitHelper mHelper;


    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);

        // On DONE the field gives up focus and the soft keyboard is hidden from the window of
        // whichever view in the current activity still holds focus.
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            clearFocus();
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // After clearFocus() no view may hold focus, so the keyboard is only hidden through a
            // focused view's window token.
            if (BaseApplication.getApp().getCurrentActivity().getCurrentFocus() != null) {

                imm.hideSoftInputFromWindow(BaseApplication.getApp().getCurrentActivity().getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // onKeyPreIme sees Back before the input method consumes it. Acting only on ACTION_UP runs
        // this once per press rather than on both down and up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)

            if (event.getAction() == KeyEvent.ACTION_UP) {
                clearFocus();
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (BaseApplication.getApp().getCurrentActivity().getCurrentFocus() != null) {

                    imm.hideSoftInputFromWindow(BaseApplication.getApp().getCurrentActivity().getCurrentFocus().getWindowToken(), 0);
                }
            }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // The rule color is black whether the field is focused or not.
        if (focused) {
            paint.setColor(Color.BLACK);
        } else {
            paint.setColor(getResources().getColor(android.R.color.black));
        }
    }

    public InManageLinesEditText(Context context) {
        this(context, null);

    }

    public InManageLinesEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int line_height = getLineHeight();
        // Draw as many rules as whole line heights fit in the view, but never fewer than the
        // text's line count. E.g. height 300px with line height 48px gives 6; text of 8 lines
        // gives 8.
        int count = height / line_height;
        if (getLineCount() > count) count = getLineCount();
        Rect r = rect;
        Paint paint = this.paint;
        // The first line's bounds give the left and right ends shared by every rule; the return
        // value is that line's baseline.
        int baseline = getLineBounds(0, r);

        // A single-line field gets one thicker 2.5dp rule, 4.5dp below the baseline.
        if (count == 1) {
            paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5F, getResources().getDisplayMetrics()));
            float margintop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5F, getResources().getDisplayMetrics());

            canvas.drawLine(r.left, baseline + margintop, r.right, baseline + margintop, paint);
        } else {
            // The first rule keeps whatever stroke width the paint already carries; every later
            // rule is 1dp.
            for (int i = 0; i < count; i++) {
                float margintop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5F, getResources().getDisplayMetrics());

                canvas.drawLine(r.left, baseline + margintop, r.right, baseline + margintop, paint);

                paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));

                // Each rule sits one line height below the previous one, e.g. baselines 40, 88,
                // 136 for a 48px line height.
                baseline += getLineHeight();
            }
        }
        // Drawing the text last puts it on top of the rules.
        super.onDraw(canvas);
    }

    public InManageLinesEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);

        // Typeface comes from the InManageTextView attributes, defaulting to 7. The TypedArray
        // must be recycled after reading.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InManageTextView);
        int font_type = ta.getInt(R.styleable.InManageTextView_typeface, 7);
        FontTypeface.setTypeface(this, font_type);
        ta.recycle();

        // Every constructor ends here, so the paint that onDraw and onFocusChanged use is always
        // set up. Stroke is 1dp, e.g. 2px at density 2.0.
        rect = new Rect();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(getResources().getColor(android.R.color.black));
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    /**
     * installs helper into view, processes attributes
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mHelper = AutofitHelper.create(this, attrs, defStyleAttr).addOnTextSizeChangeListener(this);
    }

    @Override
    public void onTextSizeChange(float textSize, float oldTextSize) {
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The TextView constructor can call this before init() assigns mHelper, hence the null
        // check.
        super.setTextSize(unit, size);
        if (mHelper != null) {
            mHelper.setTextSize(unit, size);
        }
    }

    @Override
    public void setLines(int lines) {
        // A fixed line count is passed to the helper as its maximum line count.
        super.setLines(lines);
        if (mHelper != null) {
            mHelper.setMaxLines(lines);
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        if (mHelper != null) {
            mHelper.setMaxLines(maxlines);
        }
    }

    public AutofitHelper getAutofitHelper() {
        return mHelper;
    }

    /**
     * @return whether size-to-fit is enabled
     */
    public boolean isSizeToFit() {
        return mHelper.isEnabled();
    }

    public void setSizeToFit() {
        setSizeToFit(true);
    }

    /**
     * @param sizeToFit whether size-to-fit should be used
     */
    public void setSizeToFit(boolean sizeToFit) {
        mHelper.setEnabled(sizeToFit);
    }

    /**
     * @return the current maximum text size for autofitting
     */
    public float getMaxTextSize() {
        return mHelper.getMaxTextSize();
    }

    /**
     * @param size the maximum text size
     */
    public void setMaxTextSize(float size) {
        mHelper.setMaxTextSize(size);
    }

    /**
     * @param unit The desired dimension unit.
     * @param size The desired size in the given units.
     * @see TypedValue#applyDimension
     */
    public void setMaxTextSize(int unit, float size) {
        mHelper.setMaxTextSize(unit, size);
    }

    /**
     * @return the current minimum text size for autofitting
     */
    public float getMinTextSize() {
        return mHelper.getMinTextSize();
    }

    /**
     * @param minTextSize the minimum text size to use
     */
    public void setMinTextSize(int minTextSize) {
        // The int overload always reads the value as sp.
        mHelper.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, minTextSize);
    }

    /**
     * @param unit The desired dimension unit.
     * @param size The desired size in the given units.
     * @see TypedValue#applyDimension
     */
    public void setMinTextSize(int unit, float size) {
        mHelper.setMinTextSize(unit, size);
    }

    /**
     * @return the amount of precision used to calculate the correct text size to fit within its
     * bounds
     */
    public float getPrecision() {
        return mHelper.getPrecision();
    }

    /**
     * Set the amount of precision used to calculate the correct text size to fit within its
     * bounds.
     *
     * @param precision the amount of precision
     */
    public void setPrecision(float precision) {
        mHelper.setPrecision(precision);
    }
}
