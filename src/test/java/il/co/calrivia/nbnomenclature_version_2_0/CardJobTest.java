/*
 * Drives the whole app through an AppHost, following one user's path through a drug's card. The
 * path searches by pharmacological target, opens a drug, checks its related-drug pages and the
 * rows that expand, flips to the legend and back, returns to the search, and then opens a drug
 * whose optional rows are blank. The helpers read the ViewPager's shown page, its page count and
 * each page's title row. The single test calls them in a fixed order, because each step starts
 * from the screen the one before left behind. The host is stopped in finally, so it is released
 * even when an assertion fails.
 */
package il.co.calrivia.nbnomenclature_version_2_0;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.labo.kaji.fragmentanimations.FlipAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import il.co.calrivia.nbnomenclature_version_2_0.fragments.DrugInfoFragment;
import il.co.calrivia.nbnomenclature_version_2_0.fragments.SearchFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 3 and 4: a drug's card opened from the search, and the card's legend. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardJobTest {

    /**
     * Set by AppHost.launch at the start of the test; every helper reads it, so they work only
     * after launch.
     */
    private AppHost host;

    /** The list of the page the pager shows. */
    private RecyclerView page() {
        // The pager keeps neighbouring pages as children too, so the shown one is found by
        // position. For example, with pages 1080 px wide and page 1 current, scrollX is 1080 and
        // the child laid out at left 1080 is returned.
        ViewPager pager = host.view(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return pager.getChildAt(i).findViewById(R.id.rvDrugResult);
        // Reached when no child lines up with the scroll offset, such as mid-scroll; the test then
        // fails here.
        throw new AssertionError("no page shown");
    }

    private int pages() {
        // Counts pages from the adapter, not from the pager's children, which hold only the pages
        // kept in memory.
        return ((ViewPager) host.view(R.id.viewPager)).getAdapter().getCount();
    }

    private List<String> pageTitles() throws Exception {
        ViewPager pager = host.view(R.id.viewPager);
        List<String> titles = new ArrayList<>();
        // Visits each page without animation and waits 300 ms for it to lay out, then takes the
        // first text of its list, the drug's title row.
        for (int i = 0; i < pages(); i++) {
            pager.setCurrentItem(i, false);
            host.run(300);
            titles.add(host.texts(page()).get(0));
        }
        // Returns to page 0, so later steps start on the chosen drug's card.
        pager.setCurrentItem(0, false);
        host.run(300);
        return titles;
    }

    /**
     * Checks the top activity's fragments in turn; null when none is visible, which makes the
     * instanceof assertions fail.
     */
    private Fragment shownFragment() {
        for (Fragment fragment : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments())
            if (fragment.isVisible())
                return fragment;
        return null;
    }

    /** The bitmap an image view shows once its fade-in ends, as the image fetcher sets it. */
    private static Drawable image(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A TransitionDrawable fades from layer 0 to layer 1, so layer 1 is the fetched bitmap the
        // fade ends on.
        return drawable instanceof TransitionDrawable ? ((TransitionDrawable) drawable).getDrawable(1) : drawable;
    }

    /** Saves the screen once the images' fade-in has run (the host draws a frame each step). */
    private void savePng(String name) throws Exception {
        // Waits 400 ms so the fade-in finishes before the screen is saved.
        host.run(400);
        host.savePng(name);
    }

    @Test
    public void cardFromSearch_relatedPages_rowsExpand_legendFlips_back_cardWithBlankRows() throws Exception {
        host = AppHost.launch();
        try {
            host.tapText("Pharmacological target");
            // The 600 ms wait lets results for the typed "ser" arrive before a row is tapped.
            host.type(host.view(R.id.etName), "ser");
            host.run(600);
            host.tapText(host.view(R.id.rvAxisResults), "Serotonin");
            // Both lists are kept to compare with what the search shows after returning from the
            // card.
            List<String> searchRows = host.texts(host.view(R.id.rvAxisSearch));
            List<String> drugs = host.texts(host.view(R.id.rvAxisResults));

            // a drug name after a filter: its card and the related drugs' pages, with the circles
            host.tapText(host.view(R.id.rvAxisResults), "Fluoxetine");
            assertTrue(host.describe(), shownFragment() instanceof DrugInfoFragment);
            // The chosen drug comes first, then the drugs with the same target and mode of action.
            assertEquals(Arrays.asList("Fluoxetine", "Escitalopram", "Sertraline"), pageTitles());
            assertEquals(1, ((ViewGroup) host.view(R.id.indicator)).getChildCount());
            List<String> rows = host.texts(page());
            // The first five rows hold the generic name, brand names, target, its abbreviation and
            // mode of action.
            assertEquals(Arrays.asList("Fluoxetine", "Prozac, Sarafem", "Serotonin", "SERT", "Reuptake inhibitor"), rows.subList(0, 5));
            // The expected text keeps its leading space, as the row shows it.
            assertTrue(rows.toString(), rows.contains(" Major depressive disorder / obsessive-compulsive disorder / bulimia nervosa / panic disorder"));
            // the searched term in bold colour
            Spanned target = (Spanned) ((TextView) page().getChildAt(1).findViewById(R.id.tvTitle)).getText();
            // Exactly one StyleSpan on the target row is the bolded searched term.
            assertEquals(1, target.getSpans(0, target.length(), StyleSpan.class).length);
            savePng("card-fluoxetine");

            // the header expands to the structural formula from the media server
            host.tapText(page(), "Fluoxetine");
            // The 1000 ms wait gives the formula time to arrive from the media server.
            host.run(1000);
            ImageView formula = (ImageView) page().getChildAt(1).findViewById(R.id.ivImage);
            assertNotNull(host.describe(), image(formula));
            assertEquals(240, ((BitmapDrawable) image(formula)).getBitmap().getWidth());
            // A second tap folds the header again, so the formula row no longer shifts the
            // positions of later rows.
            host.tapText(page(), "Fluoxetine");

            // the neurobiology header expands to its values
            page().scrollToPosition(page().getAdapter().getItemCount() - 1);
            host.run(300);
            assertFalse(host.texts(page()).contains("Suppresses REM sleep"));
            host.tapText(page(), "Neurobiology");
            // Scrolls again because opening the header adds rows below it.
            page().scrollToPosition(page().getAdapter().getItemCount() - 1);
            host.run(300);
            assertTrue(host.texts(page()).toString(), host.texts(page()).contains("Suppresses REM sleep"));
            savePng("card-neurobiology");

            // the legend: (i) flips the card to the black help pages, the close icon flips back
            host.view(R.id.btnInfo).performClick();
            ((FragmentActivity) host.top()).getSupportFragmentManager().executePendingTransactions();
            // Pending transactions are run first, so the flip animation is attached and can be
            // checked before it plays.
            assertTrue(shownFragment().getView().getAnimation() instanceof FlipAnimation);
            host.run(1000);
            assertEquals("How to read the drug card", ((TextView) host.view(R.id.tvTitle)).getText().toString());
            assertEquals(2, pages());
            assertTrue(host.texts().contains("Swipe left for similar drugs"));
            assertEquals(Arrays.asList("Generic name", "Brand names", "Pharmacological target", "Abbreviation of target and mode of action", "Mode of action"), host.texts(page()).subList(0, 5));
            ImageView icon = (ImageView) page().getChildAt(0).findViewById(R.id.ivImage);
            assertEquals(48, ((BitmapDrawable) image(icon)).getBitmap().getWidth());
            savePng("legend-1");
            ((ViewPager) host.view(R.id.viewPager)).setCurrentItem(1, false);
            host.run(500);
            assertEquals(Arrays.asList("Similar drugs", "Drugs with the same target and mode of action"), host.texts(page()).subList(0, 2));
            savePng("legend-2");
            // Waits out the flip before tapping close, then waits 700 ms for the flip back to the
            // same pages.
            host.run(700);
            host.tap(host.view(R.id.btnInfo));
            host.run(700);
            assertEquals(Arrays.asList("Fluoxetine", "Escitalopram", "Sertraline"), pageTitles());

            // back: the search with the same rows
            host.back();
            assertTrue(host.describe(), shownFragment() instanceof SearchFragment);
            assertEquals(searchRows, host.texts(host.view(R.id.rvAxisSearch)));
            assertEquals(drugs, host.texts(host.view(R.id.rvAxisResults)));

            // a name-axis term tapped a second time: a drug whose optional rows are blank leaves them out
            host.back();
            host.back();
            host.tapText("Name (generic / brand)");
            host.type(host.view(R.id.etName), "clon");
            host.run(600);
            // The first tap on Clonazepam is followed by a 700 ms wait and a second tap on the
            // same term, which opens the card.
            host.tapText(host.view(R.id.rvAxisResults), "Clonazepam");
            host.run(700);
            host.tapText(host.view(R.id.rvAxisResults), "Clonazepam");
            assertEquals(Arrays.asList("Clonazepam", "Diazepam"), pageTitles());
            // The list holds no former terminology or pregnancy rows, since they are blank for
            // this drug.
            assertEquals(Arrays.asList("Clonazepam", "Klonopin, Rivotril", "GABA", "Positive allosteric modulator",
                    " Panic disorder / seizure disorders", " Controls seizure disorders and reduces panic attacks in panic disorder",
                    " Sedation / drowsiness / dizziness / dependence", "Practical notes ", "Neurobiology"), host.texts(page()));
            savePng("card-clonazepam");

            // back on the first card: the neurobiology header opens its values, the user looks up at
            // the drug's header and back down, and a tap on the values folds them into their header
            for (int i = 0; i < 5 && !(host.top() instanceof il.co.calrivia.nbnomenclature_version_2_0.activities.MainActivity); i++)
                host.back();
            host.tapText("Pharmacological target");
            host.type(host.view(R.id.etName), "ser");
            host.run(600);
            host.tapText(host.view(R.id.rvAxisResults), "Serotonin");
            host.tapText(host.view(R.id.rvAxisResults), "Fluoxetine");
            host.run(500);
            // With neurobiology folded there are count rows, and the header is the last one at
            // count - 1. Opening it adds one values row at index count; for example, 9 rows become
            // 10 with the values at index 9.
            int count = page().getAdapter().getItemCount();
            page().scrollToPosition(count - 1);
            host.run(300);
            host.tapText(page(), "Neurobiology");
            host.run(600);
            assertEquals(count + 1, page().getAdapter().getItemCount());
            // Scrolls up to the drug's header and back down to the values row, as a user looking
            // up and back would.
            page().scrollToPosition(0);
            host.run(300);
            page().scrollToPosition(count);
            host.run(300);
            host.tapText(page(), "Suppresses REM sleep");
            host.run(300);
            // Tapping the values folds them back into the header, so the count returns to its
            // value from before.
            assertEquals(count, page().getAdapter().getItemCount());
            assertFalse(host.texts(page()).contains("Suppresses REM sleep"));
            assertTrue(host.texts(page()).contains("Neurobiology"));
        } finally {
            // Stops the host even when an assertion above failed.
            host.stop();
        }
    }
}
