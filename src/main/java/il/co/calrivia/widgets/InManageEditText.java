package il.co.calrivia.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Edit text of the app's forms and search rows: an InManageLinesEditText (typeface from the
 * InManageTextView attributes, autofit, a rule under each line, focus and keyboard released on
 * Done and Back). It is built from layouts, through the two-argument constructor.
 */
public class InManageEditText extends InManageLinesEditText {

    public InManageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
