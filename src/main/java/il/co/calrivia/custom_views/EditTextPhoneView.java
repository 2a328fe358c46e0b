/*
 * Turns the form view into phone entry with a prefix field and a number field, taken from its own
 * default layout, while reusing the parent's validation flow. The overrides send hints, text,
 * borders and errors to the two phone fields. isExtraFieldsNotEmpty adds a prefix-plus-number
 * check to the parent's non-empty check. getText returns only the number field, so the parent's
 * type checks see the number without the prefix.
 */
package il.co.calrivia.custom_views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import il.co.calrivia.R;
import il.co.calrivia.validation.Validation;
import il.co.calrivia.widgets.InManageEditText;

public class EditTextPhoneView extends EditTextFormView {

    private InManageEditText etPhonePrefix;
    private InManageEditText etPhone;
    private RelativeLayout llPhoneEditText;


    public EditTextPhoneView(Context context) {
        super(context);
    }

    public EditTextPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditTextPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getDefaultLayoutResource() {
        return R.layout.view_edit_text_phone_form;
    }

    /**
     * super.initViews calls setViewsVisibility and setInputType before the lookups below, so
     * during those calls the phone fields are still null and both overrides return without
     * changes.
     */
    @Override
    protected void initViews() {
        super.initViews();

        etPhonePrefix = (InManageEditText) findViewById(R.id.etPhonePrefix);
        etPhone = (InManageEditText) findViewById(R.id.etPhone);
        llPhoneEditText = (RelativeLayout) findViewById(R.id.llPhoneEditText);

        // Focus on either phone field clears a shown error the same way it does for the base
        // field.
        if (etPhone != null) {
            etPhone.setOnFocusChangeListener(onFocusChangeListener);
        }

        if (etPhonePrefix != null) {
            etPhonePrefix.setOnFocusChangeListener(onFocusChangeListener);
        }
    }

    @Override
    protected void setViewsVisibility() {
        if (llPhoneEditText != null)
            llPhoneEditText.setVisibility(View.GONE);
    }

    /**
     * Ignores type: both fields get the plain phone input type and no filters.
     */
    @Override
    protected void setInputType(int type) {
        if (etPhone == null || etPhonePrefix == null)
            return;

        etPhone.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
        etPhonePrefix.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public void setHint(String hint) {
        if (isSubjectTextVisible) return;

        if (etPhone != null)
            etPhone.setHint(hint);
    }

    @Override
    public void setText(String text) {
        if (etPhone != null)
            etPhone.setText(text);
    }

    public InManageEditText getEtPhonePrefix() {
        return etPhonePrefix;
    }

    public InManageEditText getEtPhone() {
        return etPhone;
    }

    public void setEtPhonePrefix(String etPhonePrefix) {
        this.etPhonePrefix.setText(etPhonePrefix);
    }

    public void setEtPhone(String etPhone) {
        this.etPhone.setText(etPhone);
    }

    /**
     * Joins the trimmed prefix and number, e.g. "05" + "1234" gives "051234", and checks the
     * result with Validation.isFieldValid. The error line is cleared when the result is valid or
     * either part is empty, and shows invalidTextError otherwise. When called from the parent's
     * check, the parent writes its own message right after.
     */
    @Override
    public boolean isExtraFieldsNotEmpty() {
        String phoneNumber = etPhonePrefix != null ? etPhonePrefix.getText().toString().trim() + etPhone.getText().toString().trim() : "";
        boolean isValid = Validation.isFieldValid(phoneNumber);

        if (etPhonePrefix != null && etPhone != null) {
            tvError.setText(isValid || etPhonePrefix.getText().toString().trim().isEmpty() || etPhone.getText().toString().trim().isEmpty() ?
                    "" : invalidTextError);
        }

        return isValid;
    }

    /**
     * One drawable instance is set on both fields; nothing changes if either field is missing.
     */
    public void setBorderedEditTextBackground() {

        Drawable borderedDrawable = getResources().getDrawable(R.drawable.grey_stroke_view);

        if (etPhonePrefix != null && etPhone != null) {
            etPhonePrefix.setBackgroundDrawable(borderedDrawable);
            etPhone.setBackgroundDrawable(borderedDrawable);
        }
    }

    public void setBorderedErrorEditTextBackground() {

        Drawable borderedErrorDrawable = getResources().getDrawable(R.drawable.bordered_error_edit_text);

        if (etPhonePrefix != null && etPhone != null) {
            etPhonePrefix.setBackgroundDrawable(borderedErrorDrawable);
            etPhone.setBackgroundDrawable(borderedErrorDrawable);
        }

        invalidate();
    }

    public void setEditTextBackgroundDrawable(Drawable drawable) {

        if (etPhone != null && etPhonePrefix != null) {
            etPhone.setBackground(drawable);
            etPhonePrefix.setBackground(drawable);
        }
    }

    public String getText() {
        return etPhone != null ? etPhone.getText().toString().trim() : "";
    }

    /**
     * true clears the message and sets the normal border, and false shows invalidTextError with
     * the error border. The line is GONE only when both fields are empty, and VISIBLE whenever a
     * field is missing.
     */
    public void showError(boolean isTextValid) {
        tvError.setText(isTextValid ? "" : invalidTextError);

        if (etPhone != null && etPhonePrefix != null) {
            boolean shouldErrorVisible = !(etPhonePrefix.getText().toString().trim().isEmpty() && etPhone.getText().toString().trim().isEmpty());
            tvError.setVisibility(shouldErrorVisible ? View.VISIBLE : View.GONE);
        } else
            tvError.setVisibility(View.VISIBLE);

        if (isTextValid)
            setBorderedEditTextBackground();
        else
            setBorderedErrorEditTextBackground();
    }
}
