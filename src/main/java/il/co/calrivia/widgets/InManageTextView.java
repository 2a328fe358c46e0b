package il.co.calrivia.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.utils.NumberUtils;
import me.grantland.widget.AutofitHelper;

/**
 * TextView with AutofitHelper sizing, attribute-driven typeface, a right-to-left mark in RTL mode
 * and delayed click handling.
 */
public class InManageTextView extends TextView implements AutofitHelper.OnTextSizeChangeListener {
    private AutofitHelper mHelper;

    public InManageTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public InManageTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context, attrs, 0);
    }

    public InManageTextView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    public void setTypeFace(int fontTypeface) {
        // The font type is always ARIAL here.
        FontTypeface.setTypeface(this, fontTypeface, FontTypeface.FontType.ARIAL.ordinal());
    }

    /**
     * installs helper into view, processes attributes
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mHelper = AutofitHelper.create(this, attrs, defStyleAttr).addOnTextSizeChangeListener(this);

        // In the layout editor the attributes are not read and no typeface is applied, but the
        // helper is still installed.
        if (!isInEditMode()) {
            final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InManageTextView);
            int font_type = ta.getInt(R.styleable.InManageTextView_typeface, 7);
            FontTypeface.setTypeface(this, font_type, ta.getInt(R.styleable.InManageTextView_fontType, FontTypeface.FontType.ARIAL.ordinal()));
            ta.recycle();
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // In RTL mode a right-to-left mark (U+200F) is prepended, so getText() then starts with
        // it. Spannable text is left alone so the caller's span offsets stay valid;
        // setTextWithSizeChange adds its own mark. Null clears the text, with no mark.
        boolean addRtlMark = text != null && !isInEditMode() && BaseApplication.getApp().getTimeManager().isRtl()&&type != TextView.BufferType.SPANNABLE;
        super.setText(addRtlMark ? "\u200f" + text : text, type);
    }

    @Override
    public void onTextSizeChange(float textSize, float oldTextSize) {
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (mHelper != null) {
            mHelper.setTextSize(unit, size);
        }
    }

    @Override
    public void setLines(int lines) {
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

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Every click listener is wrapped in DelayClick before it is registered.
        l = new DelayClick(l);
        super.setOnClickListener(l);
    }

    public void setTextWithSizeChange(String nis, float shapchargeSize) {
        // Overloads pass "" for the missing prefix and suffix.
        setTextWithSizeChange("", nis, shapchargeSize);
    }

    public void setTextWithSizeChange(String prefix, String nis, float shapchargeSize) {
        setTextWithSizeChange(prefix, nis, "", shapchargeSize);
    }


    public void setTextWithSizeChange(String prefix, String nis, String suffix, float shapchargeSize) {
        // An empty amount clears the text; nis must not be null.
        if (nis.isEmpty()) {
            this.setText("");

        } else {
            String nisString = getContext().getResources().getString(R.string.nis);
            // The amount is wrapped in "<" and ">" to mark the resized range; the markers are removed afterwards
            String text = "\u200f" + prefix + "<" + NumberUtils.getWithCommasAndDecimal(nis) + "> " + nisString + suffix;
            SpannableStringBuilder spannablePrice = new SpannableStringBuilder(text);
            // Indices come from the original text, so the prefix and the formatted amount must not
            // contain "<" or ">". The span runs from "<" up to, but not including, ">".
            spannablePrice.setSpan(new RelativeSizeSpan(shapchargeSize), text.indexOf("<"), text.indexOf(">"), 0);
            spannablePrice.delete(text.indexOf("<"), text.indexOf("<") + 1);
            spannablePrice.delete(text.indexOf(">") - 1, text.indexOf(">"));
            this.setTypeFace(Typeface.NORMAL);
            // SPANNABLE keeps setText() from adding a second right-to-left mark.
            setText(spannablePrice, BufferType.SPANNABLE);
        }
    }
}
