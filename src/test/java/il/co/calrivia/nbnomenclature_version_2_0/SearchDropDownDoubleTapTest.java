/*
 * Opens the app, picks Serotonin on the pharmacological target axis and adds an
 * approved-indications row. It then taps that row's drop-down arrow twice: first with
 * performClick, which runs the click at once, then with the host's tap, before the looper has run.
 * The test expects a sheet to be showing afterwards, and picking Bipolar mania must narrow the
 * results to Aripiprazole and Risperidone.
 */
package il.co.calrivia.nbnomenclature_version_2_0;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 2: an axis row's drop-down arrow tapped twice quickly still shows its tags. */
@RunWith(AppRunner.class)
public class SearchDropDownDoubleTapTest {
    @Test
    public void dropDownArrowTappedTwiceQuicklyShowsItsTags() throws Exception {
        AppHost host = AppHost.launch();
        try {
            host.tapText("Pharmacological target");
            host.type(host.view(R.id.etName), "ser");
            // 600 ms lets the autocomplete for the typed text fill the results list before a term
            // is tapped.
            host.run(600);
            host.tapText(host.view(R.id.rvAxisResults), "Serotonin");
            host.tapText("Add a search axis");
            host.tapText("Approved indications");
            // a double tap: the second lands before the first one's tags are up
            View arrow = ((RecyclerView) host.view(R.id.rvAxisSearch)).getChildAt(1).findViewById(R.id.btnDropDown);
            arrow.performClick();
            host.tap(arrow);
            host.run(600);
            assertTrue(host.describe(), !host.dialogs().isEmpty());
            host.tapText("Bipolar mania");
            assertEquals(Arrays.asList("Aripiprazole", "Risperidone"), host.texts(host.view(R.id.rvAxisResults)));
        } finally {
            host.stop();
        }
    }
}
