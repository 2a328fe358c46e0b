/*
 * Shows a feedback form with a rating bar and a message field and hands the result to a listener.
 * Both send handlers read the rating bar's secondary progress and report a translated error
 * through onValidationFailed when no rating was given. onSendFormClick sends the rating with the
 * typed message. onSendFormInvalideFields hides the message error and sends the rating with an
 * empty message, so a rated form still goes out when the message field is invalid. Without a
 * listener, neither handler does anything.
 */
package il.co.calrivia.nbnomenclature_version_2_0.fragments;

import android.view.View;
import android.widget.RatingBar;

import il.co.calrivia.custom_views.EditTextFormView;
import il.co.calrivia.intefraces.IValidateView;
import il.co.calrivia.nbnomenclature_version_2_0.R;
import il.co.calrivia.nbnomenclature_version_2_0.fragments.NbnBaseFragment.ActionBarModeEnum;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageTextView;

import java.util.Collection;

public class FeedbackFragment extends NbnFormFragment {

    private static final String KEY_API_TITLE = "mobile_settings_feedback";
    private static final String KEY_API_CONTACT_SUBTITLE = "contact_subtitle";
    private static final String KEY_API_MESSAGE_HINT = "mobile_feedback_sub_title";
    private static final String KEY_API_SEND_BUTTON = "mobile_feedback_button_send";
    private static final String KEY_API_FEEDBACK_INVALID_FIELDS = "Feedback_message";
    private static final String KEY_API_RATING_ERROR_MSG = "mobile_error_rate_message";

    private RatingBar ratingBar;
    private EditTextFormView vMessage;

    private InManageTextView tvTitle;

    private InManageButton btnSend;

    /**
     * Receives send results and validation errors; when null, both send handlers skip all work.
     */
    private OnFeedbackSendListener onFeedbackSendListener;

    @Override
    protected ActionBarModeEnum getActionBarModeEnum(Translations translations) {
        String title = translations.getTranslation(KEY_API_TITLE, R.string.mobile_settings_feedback);

        return ActionBarModeEnum.REGULAR_ACTION_BAR
                .setTitle(title)
                .setIsShowBackButton(true);
    }

    @Override
    protected void initTexts(Translations translations) {
        tvTitle.setText(translations.getTranslation(KEY_API_CONTACT_SUBTITLE, R.string.contact_subtitle));
        btnSend.setText(translations.getTranslation(KEY_API_SEND_BUTTON, R.string.fragment_feedback_send_btn));
        vMessage.setSubjectText(translations.getTranslation(KEY_API_MESSAGE_HINT, R.string.fragment_feedback_hint));
    }

    @Override
    protected void initViews(View view) {
        tvTitle = (InManageTextView) view.findViewById(R.id.tvTitle);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        btnSend = (InManageButton) view.findViewById(R.id.btnSend);
        vMessage = (EditTextFormView) view.findViewById(R.id.vMessage);
    }

    @Override
    protected void initFormListeners() {
    }

    @Override
    protected void onSendFormInvalideFields() {
        Translations translations = app().getAppManager().getTranslations();

        // Hides the message error before anything else, whether or not a rating is present.
        vMessage.showError(false);

        if (onFeedbackSendListener != null) {
            int rating = ratingBar.getSecondaryProgress();

            // Positive rating: the rating is sent and the message text is dropped. Zero rating:
            // the invalid-fields text is reported instead.
            if (rating > 0) { // has some ratings
                onFeedbackSendListener.onSendFeedback(rating, "");
            } else {
                String msg = translations.getTranslation(KEY_API_FEEDBACK_INVALID_FIELDS, R.string.fragment_feedback_invalid_fields);

                onFeedbackSendListener.onValidationFailed(msg);
            }
        }
    }

    @Override
    protected void onSendFormClick() {
        Translations translations = app().getAppManager().getTranslations();

        if (onFeedbackSendListener != null) {
            String message = vMessage.getEditText().getText().toString();
            // Uses the same secondary-progress reading as the invalid-fields path, so both
            // handlers agree on whether a rating exists.
            int rating = ratingBar.getSecondaryProgress();

            // A zero rating blocks sending even with a valid message. Any other value is sent
            // together with the message as typed.
            if (rating == 0) { // no ratings has been selected
                String msg = translations.getTranslation(KEY_API_RATING_ERROR_MSG, R.string.fragment_feedback_no_ratings);

                onFeedbackSendListener.onValidationFailed(msg);
            } else {
                onFeedbackSendListener.onSendFeedback(rating, message);
            }
        }
    }

    @Override
    protected void fillEditTextFormList(Collection<IValidateView> editTextFormViewArrayList) {
        // Only the message field is added here; the rating is checked separately in the two send
        // handlers.
        editTextFormViewArrayList.add(vMessage);
    }

    @Override
    protected View getSendView() {
        return btnSend;
    }

    public void setOnFeedbackSendListener(OnFeedbackSendListener onFeedbackSendListener) {
        this.onFeedbackSendListener = onFeedbackSendListener;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_feedback;
    }

    public interface OnFeedbackSendListener {
        public void onSendFeedback(int rating, String message);

        public void onValidationFailed(String msg);
    }
}
