/*
 * Wraps a text field, an error line and an optional subject label in one layout, and validates the
 * field's text. Construction reads the input-type and subject-visibility attributes and inflates
 * either the XML-given layout or getDefaultLayoutResource(). initViews then finds the children and
 * applies the type, and subclasses swap in their own layout and views through these protected
 * hooks. checkValidationWithoutError runs a non-empty check, which also writes the error text and
 * border, then a per-type check, giving EMPTY, INVALID or VALID. Typing or focusing the field
 * clears the error text and restores the normal border.
 */
package il.co.calrivia.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.ValidationTypeEnum;
import il.co.calrivia.intefraces.IValidateView;
import il.co.calrivia.utils.ViewUtils;
import il.co.calrivia.validation.Validation;
import il.co.calrivia.widgets.InManageEditText;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditTextFormView extends LinearLayout implements IValidateView {

    /**
     * Marks int parameters that take the TYPE_* constants below; it declares no members or
     * retention, so nothing checks the values passed.
     */
    @interface InputType {
    }

    public enum ErrorVisibilityType {
        INVISIBLE, GONE
    }

    /**
     * The public TYPE_* values are positions in INPUT_TYPE and match the XML inputType attribute;
     * any value outside 0..6 makes INPUT_TYPE.get throw IndexOutOfBoundsException.
     */
    public static final int TYPE_CLASS_TEXT = 0;

    public static final int TYPE_TEXT_VARIATION_PERSON_NAME = 1;
    /**
     * phone.
     */
    public static final int TYPE_CLASS_PHONE = 2;

    public static final int TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS = 3;

    public static final int TYPE_TEXT_VARIATION_PASSWORD = 4;

    public static final int TYPE_NUMBER_CLASS = 5;

    public static final int TYPE_MULTI_LINE = 6;

    private static final int TITLE_TYPE_HINT = 1;
    private static final int TITLE_TYPE_LABEL = 2;

    /**
     * Passed with R.string.required_field_error to the translation lookup in init to build
     * emptyTextError.
     */
    private static final String KEY_REQUIRED_FIELD_ERROR = "required_field";

    // Android input types, indexed by the TYPE_* constants above
    private static final List<Integer> INPUT_TYPE = new ArrayList<Integer>(
            Arrays.asList(android.text.InputType.TYPE_CLASS_TEXT, android.text.InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    android.text.InputType.TYPE_CLASS_PHONE, android.text.InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS,
                    android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD, android.text.InputType.TYPE_CLASS_NUMBER,
                    android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE));

    protected InManageEditText editText;

    protected String invalidTextError;

    protected InManageTextView tvError;

    private InManageTextView tvSubject;

    protected String emptyTextError;

    protected int inputType;

    protected boolean isSubjectTextVisible;

    /**
     * 0 means no custom color, so the border methods use drawables instead; calling
     * setEditTextBackgroundColor(0) therefore goes back to the drawables.
     */
    private int editTextBackgroundColor = 0;

    public EditTextFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Skips attribute reading and inflation in the layout editor preview, so the view stays
        // empty there.
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    public EditTextFormView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init(attrs);
        }
    }

    public EditTextFormView(Context context) {
        super(context);

        if (!isInEditMode()) {
            init(null);
        }
    }

    /**
     * Returns "" to drop an insertion only when the whole inserted text is one space or empty, and
     * null to keep it unchanged. A typed space is dropped, while pasted "a b" is not contained in
     * " " and goes through.
     */
    private static InputFilter spaceInputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            if (source != null && " ".contains("" + source)) {
                return "";
            }
            return null;
        }
    };

    /**
     * Shared with subclasses for their extra fields. On gaining focus it clears a shown error and
     * resets the border, and it does nothing when no error text is set.
     */
    protected OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (v.hasFocus()) {
                if (!tvError.getText().toString().isEmpty()) {
                    tvError.setText("");
                    setBorderedEditTextBackground();
                }
            }

        }
    };


    /**
     * Runs before every edit of editText: clears the error, restores the normal border and, for
     * the phone type, recomputes the length limit from the text as it stood before the edit.
     */
    private TextWatcher onTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            tvError.setText("");
            setBorderedEditTextBackground();
            setInputFilterForPhone();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void init(AttributeSet attrs) {
        // The one-argument constructor passes null attrs here, so the defaults apply: text type
        // and a visible subject.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EditTextFormView);

        initAttributes(typedArray);

        // Attributes are read before inflating because the layout choice depends on them; 0 means
        // not set and falls back to getDefaultLayoutResource(), which subclasses override.
        int layoutResourceId = typedArray.getResourceId(R.styleable.EditTextFormView_layoutResource, 0);
        if (layoutResourceId == 0)
            layoutResourceId = getDefaultLayoutResource();

        typedArray.recycle();

        inflate(getContext(), layoutResourceId, this);
        // Must follow inflate, since initViews looks up children of the inflated layout.
        initViews();

        // Assigned last, so it replaces any empty-text message given earlier in construction.
        emptyTextError = BaseApplication.getApp().getAppManager().getTranslations().getTranslation(KEY_REQUIRED_FIELD_ERROR, R.string.required_field_error);
    }

    private void initAttributes(TypedArray typedArray) {
        inputType = typedArray.getInt(R.styleable.EditTextFormView_inputType, TYPE_CLASS_TEXT);
        isSubjectTextVisible = typedArray.getBoolean(R.styleable.EditTextFormView_is_subject_text_visible, true);
    }

    protected int getDefaultLayoutResource() {
        return R.layout.view_edit_text_form;
    }

    protected void initViews() {

        tvSubject = (InManageTextView) findViewById(R.id.tvSubject);
        tvError = (InManageTextView) findViewById(R.id.tvError);
        editText = (InManageEditText) findViewById(R.id.editText);

        // Gives each instance's inner field its own id, so several of these views on one screen
        // don't share R.id.editText for saving view state.
        editText.setId(ViewUtils.generateViewId());

        setViewsVisibility();
        // Order matters: setInputTypeSpace runs after this and sets the field's input type again,
        // so its flags are the ones that stay; for passwords it also installs the space filter.
        setInputType(inputType);
        setInputTypeSpace(inputType);

        if (editText != null) {
            editText.setOnFocusChangeListener(onFocusChangeListener);
            editText.addTextChangedListener(onTextChangedListener);
        }
    }

    public InManageEditText getEditText() {
        return editText;
    }

    protected void setViewsVisibility() {
        if (editText != null)
            editText.setVisibility(View.VISIBLE);
    }

    /**
     * Filters replace any earlier filter array: names get the alpha filter, phone and number types
     * get the numeric filter, and other types keep theirs. Each type's INPUT_TYPE entry is ORed
     * with TYPE_CLASS_TEXT and no-suggestions; for example, phone gives TYPE_CLASS_PHONE |
     * TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_NO_SUGGESTIONS.
     */
    protected void setInputType(@InputType int type) {
        if (editText != null) {
            switch (type) {
                case TYPE_TEXT_VARIATION_PERSON_NAME:
                    editText.setFilters(new InputFilter[]{new Validation.AlphaInputFilter()});
                    break;
                case TYPE_CLASS_PHONE:
                case TYPE_NUMBER_CLASS:
                    editText.setFilters(new InputFilter[]{new Validation.NumericInputFilter()});
                    break;
            }

            editText.setInputType(INPUT_TYPE.get(type) | android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            // only for password text type
            if (type == TYPE_TEXT_VARIATION_PASSWORD)
                editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    public int getInputType() {
        return inputType;
    }

    /**
     * With a visible subject label the title shows there, so the hint is left unchanged.
     */
    public void setHint(String hint) {
        if (isSubjectTextVisible) return;
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    public void setText(String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    public void setEditTextEnabled(boolean enabled) {
        editText.setEnabled(enabled);
    }

    public void setSubjectTextColor(int color) {
        if (isSubjectTextVisible)
            tvSubject.setTextColor(color);
        else
            editText.setHintTextColor(color);
    }

    /**
     * Uses the field's hint when the subject label is hidden or absent from the layout; otherwise
     * fills and shows the label.
     */
    public void setSubjectText(String subjectText) {
        if (!isSubjectTextVisible || tvSubject == null) {
            if (editText != null) {
                editText.setHint(subjectText);
            }
        } else {
            tvSubject.setText(subjectText);
            tvSubject.setVisibility(View.VISIBLE);
        }
    }

    public void setInvalidErrorText(String errorText) {
        invalidTextError = errorText;
    }

    public void setEmptyTextError(String errorText) {
        emptyTextError = errorText;
    }

    /**
     * Validity needs both Validation.isFieldValid on the trimmed text and isExtraFieldsNotEmpty(),
     * a subclass hook that runs on each call. The error line gets emptyTextError when the result
     * is valid or the text is empty, and invalidTextError only when non-empty text fails. The
     * border follows the result; tvError visibility is not touched.
     */
    private boolean showInvalidErrorView() {
        String text = "";
        if (editText != null) {
            text = editText.getText().toString().trim();
        }

        boolean isTextValid = Validation.isFieldValid(text);
        if (!isTextValid || !isExtraFieldsNotEmpty()) {
            isTextValid = false;
        }

        if (tvError != null && editText != null) {
            tvError.setText(isTextValid || text.isEmpty() ? emptyTextError : invalidTextError);
        }

        setBorderedEditTextBackground(isTextValid);

        return isTextValid;
    }

    private void setBorderedEditTextBackground(boolean isValid) {
        if (isValid)
            setBorderedEditTextBackground();
        else
            setBorderedErrorEditTextBackground();
    }

    public void setBorderedEditTextBackground() {
        // Paints the custom color through ViewUtils when one is set, and otherwise the grey stroke
        // drawable.
        if (editTextBackgroundColor != 0)
            ViewUtils.setBackgroundDrawable(getContext(), editText, editTextBackgroundColor);
        else
            setEditTextBackgroundDrawable(getResources().getDrawable(R.drawable.grey_stroke_view));
    }

    public void setBorderedErrorEditTextBackground() {
        // Same choice as the normal border, adding R.color.error_red in the custom-color case.
        if (editTextBackgroundColor != 0)
            ViewUtils.setBackgroundDrawable(getContext(), editText, editTextBackgroundColor, getResources().getColor(R.color.error_red));
        else
            setEditTextBackgroundDrawable(getResources().getDrawable(R.drawable.bordered_error_edit_text));
    }

    public void setErrorVisibility(int visibility) {
        tvError.setVisibility(visibility);
    }

    public void setEditTextColor(int color) {
        if (editText != null) {
            editText.setTextColor(color);
        }
        invalidate();
    }

    /**
     * The color is stored only when the field exists, so later border resets keep it.
     */
    public void setEditTextBackgroundColor(int editTextBackgroundColor) {
        if (editText != null) {
            this.editTextBackgroundColor = editTextBackgroundColor;
            editText.setBackgroundColor(editTextBackgroundColor);
        }
        invalidate();
    }

    public void setEditTextBackgroundDrawable(Drawable drawable) {
        if (editText != null) {
            editText.setBackgroundDrawable(drawable);
        }
        invalidate();
    }

    public String getHint() {
        return editText.getHint().toString();
    }

    /**
     * Trimmed, so "  ab " gives "ab" and all-space text counts as empty; with no field it returns
     * "".
     */
    public String getText() {
        if (editText != null) {
            return editText.getText().toString().trim();
        } else return "";
    }

    /**
     * The message follows the current text: empty gives emptyTextError, otherwise
     * invalidTextError. INVISIBLE rather than GONE keeps the line's space, so the form doesn't
     * shift when errors toggle.
     */
    public void showError(boolean hasError) {
        tvError.setText(getText().isEmpty() ? emptyTextError : invalidTextError);
        tvError.setVisibility(hasError ? View.VISIBLE : View.INVISIBLE);

        if (hasError)
            setBorderedErrorEditTextBackground();
        else
            setBorderedEditTextBackground();
    }

    /**
     * Sets the field's type again without the no-suggestions flag; because it runs last in
     * initViews, this is the type the field keeps.
     */
    private void setInputTypeSpace(@InputType int type) {
        editText.setInputType(INPUT_TYPE.get(type) | android.text.InputType.TYPE_CLASS_TEXT);

        if (type == TYPE_TEXT_VARIATION_PASSWORD)
            editText.setFilters(new InputFilter[]{spaceInputFilter});
    }

    /**
     * Called before each edit: the limit is 11 characters if the current text holds a dash and 10
     * otherwise, e.g. "123-456" gives 11. This length filter replaces the numeric filter set by
     * setInputType.
     */
    private void setInputFilterForPhone() {
        if (inputType == TYPE_CLASS_PHONE) {
            int filterSize;
            if (getText().contains("-")) {
                filterSize = 11;
            } else {
                filterSize = 10;
            }
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(filterSize)});
        }
    }

    /**
     * Runs the silent check, then shows the error line for any result other than VALID.
     */
    @Override
    public ValidationTypeEnum checkValidation() {
        ValidationTypeEnum validationTypeEnum = checkValidationWithoutError();
        showError(validationTypeEnum != ValidationTypeEnum.VALID);
        return validationTypeEnum;
    }

    /**
     * A failed first check gives EMPTY, even for non-empty text it rejects or for failing subclass
     * extra fields. Otherwise the per-type check decides; the number and multi-line types have no
     * case, so they stay VALID.
     */
    public ValidationTypeEnum checkValidationWithoutError() {
        boolean isValid = showInvalidErrorView();
        if (isValid) {
            switch (getInputType()) {
                case TYPE_CLASS_TEXT:
                    isValid = Validation.isFieldValid(getText());
                    break;
                case TYPE_TEXT_VARIATION_PERSON_NAME:
                    isValid = Validation.isNameValid(getText());
                    break;
                case TYPE_CLASS_PHONE:
                    isValid = Validation.isPhoneNumberValid(getText());
                    break;
                case TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS:
                    isValid = Validation.isEmailValid(getText());
                    break;
                case TYPE_TEXT_VARIATION_PASSWORD:
                    isValid = Validation.isPasswordValid(getText());
                    break;
            }

            return isValid ? ValidationTypeEnum.VALID : ValidationTypeEnum.INVALID;
        } else {
            return ValidationTypeEnum.EMPTY;
        }
    }

    /**
     * Hook for subclasses with extra inputs; returning false makes validation report EMPTY.
     */
    protected boolean isExtraFieldsNotEmpty() {
        return true;
    }
}
