package il.co.calrivia.utils;

import android.content.DialogInterface;

/**
 * A button of an alert built by BaseDialogManager: its text and the listener of its click, which
 * may be null for a button that only closes the alert.
 */
public class DialogButton {

    private String text;
    private DialogInterface.OnClickListener onClickListener;

    public DialogButton(String text, DialogInterface.OnClickListener onClickListener) {
        this.text = text;
        this.onClickListener = onClickListener;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public DialogInterface.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
