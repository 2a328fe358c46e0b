package il.co.calrivia.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import il.co.calrivia.R;
import il.co.calrivia.base.ValidationTypeEnum;
import il.co.calrivia.intefraces.IValidateView;
import il.co.calrivia.widgets.InManageTextView;

/**
 * this class represents a form field of inManage, which contains inManageTextView , a compound button (switch / checkbox / radio butto)
 * and error field.
 * <p>
 * <p>
 * by default - this view is set with the {@code R.layout.view_compound_btn__form} , but you can
 * override {@link #setLayoutResource()} as you like
 */

public class CompoundBtnFormView extends RelativeLayout implements IValidateView {
    private static final String KEY_REQUIRED_FIELD_ERROR = "required_field";
    protected boolean isValid = false;
    private int layoutResource;
    private InManageTextView tvText;
    private CompoundButton compoundButton;
    protected InManageTextView tvError;

    protected String errorString;

    public CompoundBtnFormView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(null);
        }
    }

    public CompoundBtnFormView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init(attrs);
        }
    }

    public CompoundBtnFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    private void init(AttributeSet attrs) {

        // The layoutResource attribute is read from the EditTextFormView styleable.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EditTextFormView);

        // get the layout resource id if set
        layoutResource = a.getResourceId(R.styleable.EditTextFormView_layoutResource, 0);
        // if no layout was sent by attributes in xml - set with default layout
        if (layoutResource == 0) {
            // A value of 0 means the XML set no layout, so the overridable default is used.
            layoutResource = setLayoutResource();
        }

        // Inflation must come before initViewReference, or the findViewById lookups return null.
        inflate(getContext(), layoutResource, this);

        initViewReference();

        // The TypedArray is recycled only after all reads, as obtainStyledAttributes requires.
        a.recycle();
    }

    /**
     * this function return the layout resource of this view. can override if you want to customize this view's XML
     *
     * @return the int of layout resource
     */
    protected int setLayoutResource() {
        return R.layout.view_compound_btn__form;
    }

    /**
     * this function initializing the references and other logic after the views layout inflated
     */
    protected void initViewReference() {
        tvText = findViewById(R.id.tvText);
        tvError=findViewById(R.id.tvViewFormError);
        compoundButton = findViewById(R.id.compoundButton);
    }

    /**
     * set the validation error string
     *
     * @param error the error text shown when validation fails
     */
    public void setErrorText(String error) {
        // Stored here only. It is shown the next time checkValidation runs.
        errorString = error;
    }

    /**
     * this function want to set the tvText from outside
     *
     * @param stringText the CharSequence text
     */
    public void setStringText(CharSequence stringText) {
        this.tvText.setText(stringText);
    }

    /**
     * this function want to set the tvText from outside
     *
     * @param stringText the CharSequence text
     * @param bufferType the buffer type of the text
     */
    public void setStringText(CharSequence stringText, TextView.BufferType bufferType) {
        this.tvText.setText(stringText, bufferType);
    }

    public InManageTextView getTvText() {
        return tvText;
    }

    public CompoundButton getCompoundButton() {
        return compoundButton;
    }

    public InManageTextView getTvError() {
        return tvError;
    }

    public void setCompoundBtnChecked(boolean isChecked) {
        getCompoundButton().setChecked(isChecked);
    }

    public boolean isCompoundBtnChecked() {
        return getCompoundButton().isChecked();
    }

    @Override
    public ValidationTypeEnum checkValidation() {

        // errorString is set from outside by the user when initializing !
        tvError.setText(errorString);

        // The error text is set on every check, even when valid. INVISIBLE rather than GONE keeps
        // its space, so the form does not shift when the error shows.
        tvError.setVisibility(compoundButton.isChecked() ? INVISIBLE : VISIBLE);
        // Checked gives VALID, unchecked gives EMPTY. No other result is produced.
        return compoundButton.isChecked()? ValidationTypeEnum.VALID:ValidationTypeEnum.EMPTY;
    }

}
