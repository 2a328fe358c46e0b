/*
 * Inflates the real feedback layout under the app theme and drives its message field, checking
 * what checkValidation returns and how the error line below the field looks. The Hebrew case
 * changes the app-wide language first and restores it in a finally block, because later tests
 * share the same application.
 */
package il.co.calrivia.custom_views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.ValidationTypeEnum;
import il.co.calrivia.server_request_data.Language;
import me.grantland.widget.AutofitHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The form validation the feedback message rests on: EMPTY and VALID, and the error line each shows. */
@RunWith(RobolectricTestRunner.class)
public class EditTextFormViewTest {

    /**
     * Looks up the field's own error line by id, so each check reads that field's error and no
     * other.
     */
    private static TextView error(EditTextFormView field) {
        return field.findViewById(R.id.tvError);
    }

    @Test
    public void feedbackMessage_blankIsEmptyWithTheRequiredError_textIsValid() {
        View form = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(il.co.calrivia.nbnomenclature_version_2_0.R.layout.fragment_feedback, null);
        EditTextFormView message = form.findViewById(R.id.vMessage);

        // Text of spaces only must count as EMPTY, not VALID, so the field has to judge blank text
        // as missing.
        message.setText("   ");
        assertEquals(ValidationTypeEnum.EMPTY, message.checkValidation());
        assertEquals(View.VISIBLE, error(message).getVisibility());
        // Both the VISIBLE state and the exact message are checked, so hiding the line or changing
        // its wording fails here.
        assertEquals("This field is required", error(message).getText().toString());

        message.setText("The axis rows are clear.");
        assertEquals(ValidationTypeEnum.VALID, message.checkValidation());
        assertEquals(View.INVISIBLE, error(message).getVisibility());
    }

    @Test
    public void feedbackMessageInHebrew_theErrorLineFitsItsTextOnce_andAValidMessageLeavesItEmpty() throws Exception {
        // The language is set before the layout is inflated, so the field is built under Hebrew.
        BaseApplication.getApp().getTimeManager().setLanguage((Language) new Language().createResponse(
                new JSONObject().put("id", 1).put("title", "he").put("title_show", "עברית")));
        try {
            View form = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                    .inflate(il.co.calrivia.nbnomenclature_version_2_0.R.layout.fragment_feedback, null);
            EditTextFormView message = form.findViewById(R.id.vMessage);
            // Matching class names that start with AutofitHelper's name also counts its nested
            // watcher classes, and exactly one means autofit was attached to the error line only
            // once.
            assertEquals(1, shadowOf(error(message)).getWatchers().stream()
                    .filter(watcher -> watcher.getClass().getName().startsWith(AutofitHelper.class.getName())).count());

            message.setText("שורות הצירים ברורות.");
            assertEquals(ValidationTypeEnum.VALID, message.checkValidation());
            assertEquals(View.INVISIBLE, error(message).getVisibility());
            assertEquals("", error(message).getText().toString());
        } finally {
            // Setting null clears the language held by the shared app, so other tests do not run
            // in Hebrew.
            BaseApplication.getApp().getTimeManager().setLanguage(null);
        }
    }
}
