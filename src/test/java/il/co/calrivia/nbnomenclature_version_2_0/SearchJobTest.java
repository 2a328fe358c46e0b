/*
 * Drives the main screen and the search screen through AppHost in one long test, checking the
 * results list after each step. The steps cover a one-axis search, adding and removing a second
 * axis, the drop-down sheet with greyed tags, system back, the general search box, a query with no
 * match, and an add row tapped twice. Each step starts from the screen state the previous one
 * left, so their order matters. Native graphics mode draws the views with real graphics for the
 * savePng screenshots.
 */
package il.co.calrivia.nbnomenclature_version_2_0;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import il.co.calrivia.nbnomenclature_version_2_0.activities.MainActivity;
import il.co.calrivia.nbnomenclature_version_2_0.activities.SearchActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Job 2: search drugs by axes, from the main screen's axis rows and search box. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchJobTest {

    /**
     * The drugs expected for Serotonin alone, in the order the results list shows them.
     */
    private static final List<String> SEROTONIN = Arrays.asList("Aripiprazole", "Escitalopram", "Fluoxetine", "Risperidone", "Sertraline", "Venlafaxine");

    /**
     * Set at the start of the test and stopped in its finally. The helpers below read it, so they
     * only work while the test runs.
     */
    private AppHost host;

    /**
     * getChildAt counts laid-out children, so position matches the row's place in the list only
     * while every row is on screen.
     */
    private View axisRow(int position) {
        return ((RecyclerView) host.view(R.id.rvAxisSearch)).getChildAt(position);
    }

    private List<String> results() {
        return host.texts(host.view(R.id.rvAxisResults));
    }

    /** The shown view holding this text inside the given view. */
    static TextView find(View view, String text) {
        // Searches depth-first: the view itself is checked before its children, and the first
        // shown match in child order wins. Returns null when no shown TextView has exactly this
        // text.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text))
            return (TextView) view;
        // The loop body runs only for a ViewGroup. Any other view ends the search with no children
        // looked at.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Counts the shown ImageViews in the subtree, the view itself included. isShown also checks
     * the ancestors, so images under a hidden parent are not counted.
     */
    static int images(View view) {
        int count = view instanceof ImageView && view.isShown() ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            count += images(((ViewGroup) view).getChildAt(i));
        return count;
    }

    @Test
    public void axisSearchAddAndRemoveAxis_dropDownTags_generalSearch_noMatch_back() throws Exception {
        host = AppHost.launch();
        try {
            // an axis row: type three letters, pick the term, the drugs that match
            host.tapText("Pharmacological target");
            host.type(host.view(R.id.etName), "ser");
            host.run(600);
            assertEquals(Arrays.asList("Serotonin"), results());
            host.tapText(host.view(R.id.rvAxisResults), "Serotonin");
            assertEquals(Arrays.asList("Pharmacological target", "Serotonin", "Add a search axis"), host.texts(host.view(R.id.rvAxisSearch)));
            assertEquals(SEROTONIN, results());
            // each drug with the icons of the axes its card matches: Fluoxetine's target and former terminology
            assertEquals(2, images(((RecyclerView) host.view(R.id.rvAxisResults)).getChildAt(2)));
            host.savePng("search-serotonin");

            // a second axis: the drugs that match both
            host.tapText("Add a search axis");
            host.tapText("Approved indications");
            host.type((TextView) axisRow(1).findViewById(R.id.etName), "maj");
            host.run(600);
            assertEquals(Arrays.asList("Major depressive disorder"), results());
            host.tapText(host.view(R.id.rvAxisResults), "Major depressive disorder");
            // Risperidone drops out of SEROTONIN here: it is a serotonin drug without a major
            // depressive disorder match.
            assertEquals(Arrays.asList("Aripiprazole", "Escitalopram", "Fluoxetine", "Sertraline", "Venlafaxine"), results());
            host.savePng("search-two-axes");

            // its X: back to the one-axis list
            host.touch(axisRow(1).findViewById(R.id.btnNavigationContainer), 5, 5);
            assertEquals(Arrays.asList("Pharmacological target", "Serotonin", "Add a search axis"), host.texts(host.view(R.id.rvAxisSearch)));
            assertEquals(SEROTONIN, results());

            // the second axis' drop-down: tags without a drug beside serotonin are greyed and not tappable
            host.tapText("Add a search axis");
            host.tapText("Approved indications");
            host.tap(axisRow(1).findViewById(R.id.btnDropDown));
            host.run(600);
            // host.describe() is the failure message, so a missing or extra sheet reports what is
            // on screen.
            assertEquals(host.describe(), 1, host.dialogs().size());
            View sheet = host.dialogs().get(0).getWindow().getDecorView();
            TextView mania = find(sheet, "Bipolar mania");
            TextView narcolepsy = find(sheet, "Narcolepsy");
            TextView alzheimer = find(sheet, "Alzheimer disease");
            // Greyed tags differ only by text colour. Bipolar mania has a serotonin drug and keeps
            // the normal colour, while Narcolepsy and Alzheimer disease share the greyed one.
            assertNotEquals(mania.getCurrentTextColor(), narcolepsy.getCurrentTextColor());
            assertEquals(narcolepsy.getCurrentTextColor(), alzheimer.getCurrentTextColor());
            host.savePng("search-drop-down");
            // A greyed tag is not tappable, so the sheet stays open. The enabled Bipolar mania
            // then closes it and narrows the results.
            host.tapText("Narcolepsy");
            assertEquals(1, host.dialogs().size());
            host.tapText("Bipolar mania");
            assertEquals(0, host.dialogs().size());
            assertEquals(Arrays.asList("Aripiprazole", "Risperidone"), results());

            // the system back: search mode again, then out to the main screen
            host.back();
            host.back();
            assertTrue(host.describe(), host.top() instanceof MainActivity);

            // the search box: terms of all word tables, synonyms first
            host.tap(host.view(R.id.btnSearch));
            host.type(host.view(R.id.etName), "dep");
            host.run(600);
            assertEquals(Arrays.asList("Depression", "Major depressive disorder", "Mdd", "Dependence", "Depressed mood"), results());
            host.tapText(host.view(R.id.rvAxisResults), "Dependence");
            assertEquals(Arrays.asList("Clonazepam", "Diazepam"), results());

            // back from the first row
            host.touch(axisRow(0).findViewById(R.id.btnNavigationContainer), 5, 5);
            host.touch(axisRow(0).findViewById(R.id.btnNavigationContainer), 5, 5);
            assertTrue(host.describe(), host.top() instanceof MainActivity);

            // text that matches nothing
            host.tap(host.view(R.id.btnSearch));
            host.type(host.view(R.id.etName), "zzz");
            host.run(600);
            // With no match, the search screen stays open and shows an empty list with the message
            // below.
            assertTrue(host.top() instanceof SearchActivity);
            assertEquals(0, results().size());
            TextView noResults = host.view(R.id.tvNoResult);
            assertEquals("No matching results for \"zzz\".", noResults.getText().toString());
            // The first StyleSpan in the message covers exactly the quoted query, with its quotes.
            android.text.Spanned message = (android.text.Spanned) noResults.getText();
            android.text.style.StyleSpan bold = message.getSpans(0, message.length(), android.text.style.StyleSpan.class)[0];
            assertEquals("\"zzz\"", message.subSequence(message.getSpanStart(bold), message.getSpanEnd(bold)).toString());
            host.savePng("search-no-match");

            // an axis picked for the add row, and the add row tapped again at once, before the list
            // is laid out without it: nothing opens, and the new axis row takes its search
            for (int i = 0; i < 5 && !(host.top() instanceof MainActivity); i++)
                host.back();
            // Starts again from the main screen, which the bounded back loop just reached; the
            // loop goes back at most five times.
            host.tapText("Pharmacological target");
            host.type(host.view(R.id.etName), "ser");
            host.run(600);
            host.tapText(host.view(R.id.rvAxisResults), "Serotonin");
            host.tapText("Add a search axis");
            // The add row is captured before the axis is picked, so the tap below hits this old
            // view after it has been replaced in the adapter.
            View addRow = axisRow(1);
            View axis = find(host.dialogs().get(0).getWindow().getDecorView(), "Approved indications");
            // Climbs from the label to its nearest clickable ancestor, the view whose click picks
            // the axis.
            while (!axis.isClickable())
                axis = (View) axis.getParent();
            // performClick picks the axis at once without running the looper. The old add row is
            // therefore still attached, which the next line checks.
            axis.performClick();
            assertTrue(addRow.isAttachedToWindow());
            host.tap(addRow);
            // The second tap on the stale add row must not open another axis sheet.
            assertEquals(0, host.dialogs().size());
            List<String> rows = host.texts(host.view(R.id.rvAxisSearch));
            assertTrue(rows.toString(), rows.contains("Approved indications") && !rows.contains("Add a search axis"));
            host.type((TextView) axisRow(1).findViewById(R.id.etName), "maj");
            host.run(600);
            assertEquals(Arrays.asList("Major depressive disorder"), results());
        } finally {
            host.stop();
        }
    }
}
