/*
 * Shows a feedback-sent title and thank-you text, then after three seconds hands itself to a
 * success listener. initViews finds both text views, keeps a reference to this dialog and starts
 * the timer. initTexts fills the views from translations by key, with a string resource passed
 * alongside each key.
 */
package il.co.calrivia.nbnomenclature_version_2_0.dialogs;

import android.os.Handler;
import android.view.View;

import il.co.calrivia.dialog_fragments.BaseDialogFragment;
import il.co.calrivia.nbnomenclature_version_2_0.R;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

public class FeedbackSentDialog  extends BaseDialogFragment {
    /*=========================================================
                     Constants'
    ==========================================================*/
    public static final long SHOW_SUCCESS_IMAGE_FOR = 3000;
    private static final String KEY_API_FEEDBACK_SENT_TITLE = "mobile_feedback_thank_you_title";
    private static final String KEY_API_FEEDBACK_SENT_THANK_YOU = "mobile_feedback_thank_you_subtitle";
    /*=========================================================
                     Views'
    ==========================================================*/
    private InManageTextView tvThankYou;
    private InManageTextView tvTitle;
    /*=========================================================
                     Members'
    ==========================================================*/
    private BaseDialogFragment baseDialogFragment;
    private OnFeedbackSuccessListener onFeedbackSuccessListener;

    private void setDialogTimer() {
        // A Handler built with no looper posts to the looper of the thread running initViews.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the delay ends, so one set after initViews but within
                // the 3000 ms is still called; with none set, nothing happens.
                if (onFeedbackSuccessListener != null){
                    onFeedbackSuccessListener.onSuccessShown(baseDialogFragment);
                }
            }
        }, SHOW_SUCCESS_IMAGE_FOR);
    }

    @Override
    protected void initViews(View contentView) {
        tvThankYou = contentView.findViewById(R.id.tvThankYou);
        tvTitle = contentView.findViewById(R.id.tvSent);
        // Set before the timer starts, so the delayed callback passes this dialog.
        baseDialogFragment = this;
        setDialogTimer();
    }

    @Override
    protected int getContentResource() {
        return R.layout.dialog_feedback_sent;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initTexts(Translations translations) {
        // Uses tvTitle and tvThankYou, so initViews must have found them first.
        tvTitle.setText(translations.getTranslation(
                KEY_API_FEEDBACK_SENT_TITLE,R.string.dialog_feedback_sent_title));
        tvThankYou.setText(translations.getTranslation(
                KEY_API_FEEDBACK_SENT_THANK_YOU,R.string.dialog_feedback_sent_thank_you));
    }

    public void setOnFeedbackSuccessListener(OnFeedbackSuccessListener onFeedbackSuccessListener) {
        this.onFeedbackSuccessListener = onFeedbackSuccessListener;
    }

    public interface OnFeedbackSuccessListener {
        void onSuccessShown(BaseDialogFragment dialog);
    }
}
