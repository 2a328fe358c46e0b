package il.co.calrivia.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Button of the app: an InManageTextView (typeface, autofit, delayed clicks, so a quick second
 * tap does not send twice) drawn with the theme's button style.
 */
public class InManageButton extends InManageTextView {

    public InManageButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public InManageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
