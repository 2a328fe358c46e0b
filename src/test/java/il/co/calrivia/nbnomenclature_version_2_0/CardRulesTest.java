/*
 * Checks, without the full-app host, the rules a drug's card follows. It covers how storage orders
 * and finds related-drug pages, which row types a card lists, how the header's formula and the
 * neurobiology values open one group at a time, and how formula image loads size their rows and
 * retry. Each test installs the search data, opens a SearchActivity on an axis and pushes a
 * DrugInfoFragment with pages from storage. It then runs the main looper by hand with idle(),
 * since posted work runs only when the looper is idled.
 */
package il.co.calrivia.nbnomenclature_version_2_0;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import il.co.calrivia.nbnomenclature_version_2_0.activities.SearchActivity;
import il.co.calrivia.nbnomenclature_version_2_0.adapters.DrugInfoAdapter;
import il.co.calrivia.nbnomenclature_version_2_0.data.DrugInfo;
import il.co.calrivia.nbnomenclature_version_2_0.data.DrugInfo.DrugInfoTypeEnum;
import il.co.calrivia.nbnomenclature_version_2_0.managers.NbnLocalStorageManager;
import il.co.calrivia.nbnomenclature_version_2_0.utils.AxisConfiguration.AxisTypeEnum;
import il.co.calrivia.utils.ScreenUtils;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules a drug's card rests on, on the stand-in server's drug database and declaration. */
@RunWith(AppRunner.class)
public class CardRulesTest {

    /**
     * Pages are keyed 0 to size-1 in order, and the title of each page's first DrugInfo is that
     * page's drug.
     */
    static List<String> pageTitles(LinkedHashMap<Integer, List<DrugInfo>> pages) {
        List<String> titles = new ArrayList<>();
        for (int page = 0; page < pages.size(); page++)
            titles.add(pages.get(page).get(0).getTitle());
        return titles;
    }

    @Test
    public void relatedDrugPages_theChosenDrugFirst_thenThoseOfTheSameTargetAndModeOfAction() throws Exception {
        NbnLocalStorageManager storage = SearchData.install().getNbnLocalStorageManager();

        // The second argument is the drug's id as a string. "0" is used for a term with no id, and
        // the drug is then found by its name.
        assertEquals(Arrays.asList("Fluoxetine", "Escitalopram", "Sertraline"), pageTitles(storage.queryRelatedDrugs("Fluoxetine", "1", false)));
        assertEquals(Arrays.asList("Bupropion", "Methylphenidate"), pageTitles(storage.queryRelatedDrugs("Bupropion", "5", false)));
        assertEquals(Arrays.asList("Aripiprazole"), pageTitles(storage.queryRelatedDrugs("Aripiprazole", "9", false)));
        // a drop-down tag or synonym has no id: the drug is found by its name
        assertEquals(Arrays.asList("Clonazepam", "Diazepam"), pageTitles(storage.queryRelatedDrugs("Clonazepam", "0", false)));
        // A drug with no related drugs yields an empty map, not one page with itself.
        assertTrue(storage.queryRelatedDrugs("Zolpidem", "0", false).isEmpty());
    }

    private static List<DrugInfoTypeEnum> rows(RecyclerView list) {
        List<DrugInfoTypeEnum> rows = new ArrayList<>();
        for (int row = 0; row < list.getAdapter().getItemCount(); row++)
            rows.add(DrugInfoTypeEnum.values()[list.getAdapter().getItemViewType(row)]);
        return rows;
    }

    private static void tapRow(RecyclerView list, int row) {
        // Scrolls first so the row gets a view holder, since findViewHolderForAdapterPosition
        // returns null for a row not laid out. The looper is idled before the click to lay it out
        // and after the click to run the work it posts.
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void blankRowsAreLeftOut_theHeaderAndNeurobiologyExpandOneAtATime_theOtherRowsDoNot() throws Exception {
        NbnApplication app = SearchData.install();
        // the device shows the app's task with the search on top, so fragments are pushed at once
        SearchActivity activity = SearchData.openSearch(app, AxisTypeEnum.NAME_GENERIC_BRAND);
        // The chosen drug's pages come from storage, as the search would give them, and are shown
        // without the search in between.
        app.getNbnSearchManager().pushDrugInfoFragment(app.getNbnLocalStorageManager().queryRelatedDrugs("Diazepam", "11", false), false, false);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Moving to page 1 makes the pager create Clonazepam's page beside Diazepam's.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView diazepam = pager.getChildAt(0).findViewById(R.id.rvDrugResult);
        RecyclerView clonazepam = pager.getChildAt(1).findViewById(R.id.rvDrugResult);
        assertTrue(diazepam.getAdapter() instanceof DrugInfoAdapter);
        // These six leading rows are common to both drugs.
        List<DrugInfoTypeEnum> regular = Arrays.asList(DrugInfoTypeEnum.DRUG_MAIN_HEADER, DrugInfoTypeEnum.DRUG_PHARMACOLOGY_AND_MODE_OF_ACTION,
                DrugInfoTypeEnum.DRUG_REGULAR, DrugInfoTypeEnum.DRUG_REGULAR, DrugInfoTypeEnum.DRUG_REGULAR, DrugInfoTypeEnum.DRUG_REGULAR);
        List<DrugInfoTypeEnum> full = new ArrayList<>(regular);
        // Diazepam adds one more regular row, the neurobiology header at index 7 and a regular row
        // after it, nine rows in all.
        full.addAll(Arrays.asList(DrugInfoTypeEnum.DRUG_REGULAR, DrugInfoTypeEnum.NEURO_MAIN, DrugInfoTypeEnum.DRUG_REGULAR));
        assertEquals(full, rows(diazepam));
        // clonazepam's former terminology and pregnancy are blank
        List<DrugInfoTypeEnum> blank = new ArrayList<>(regular);
        blank.add(DrugInfoTypeEnum.NEURO_MAIN);
        assertEquals(blank, rows(clonazepam));

        // Taps on a regular row and on the pharmacology row leave the list unchanged.
        tapRow(diazepam, 2);
        tapRow(diazepam, 1);
        assertEquals(full, rows(diazepam));
        // Tapping the neurobiology header at 7 inserts its values just after it, at 8.
        tapRow(diazepam, 7);
        full.add(8, DrugInfoTypeEnum.NEURO_INFO);
        assertEquals(full, rows(diazepam));
        // one group open at a time: the header's formula closes the neurobiology values
        tapRow(diazepam, 0);
        // The values at 8 are removed before the formula is added at 1, because adding first would
        // shift them to 9.
        full.remove(8);
        full.add(1, DrugInfoTypeEnum.DRUG_FORMULA);
        assertEquals(full, rows(diazepam));
        tapRow(diazepam, 0);
        full.remove(1);
        assertEquals(full, rows(diazepam));
    }

    /** The card's formula image: the view of the header's formula row. */
    private static ImageView formula(RecyclerView list) {
        // Position 1 is the formula row only while the header is open.
        return list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivImage);
    }

    /** The main looper runs while the image loads go on in the background, until done or 10 s. */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        // Checks done and the deadline before each pass, idles, then sleeps 20 ms. It returns
        // quietly at the 10 s limit, and the assertions that follow report a failure.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void formulaImages_eachLoadSizesItsOwnRow_aLoadThatFailedLeavesTheRowToLoadAgain() throws Exception {
        NbnApplication app = SearchData.install();
        SearchActivity activity = SearchData.openSearch(app, AxisTypeEnum.NAME_GENERIC_BRAND);
        LinkedHashMap<Integer, List<DrugInfo>> pages = app.getNbnLocalStorageManager().queryRelatedDrugs("Fluoxetine", "1", false);
        // The formula URL of the chosen drug's first child row; its port is used later to bring
        // the server up at that same address.
        URL formulaUrl = new URL(pages.get(0).get(0).getChildList().get(0).getFormulaImageUrl());
        app.getNbnSearchManager().pushDrugInfoFragment(pages, false, false);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        RecyclerView fluoxetine = pager.getChildAt(0).findViewById(R.id.rvDrugResult);
        RecyclerView escitalopram = pager.getChildAt(1).findViewById(R.id.rvDrugResult);
        int formulaWidth = ScreenUtils.convertDpToPixel(app, 200);

        // the media server is out of reach: both headers opened before either image comes; each row
        // still takes the formula's size
        fluoxetine.findViewHolderForAdapterPosition(0).itemView.performClick();
        escitalopram.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(() -> formula(fluoxetine).getLayoutParams().width == formulaWidth && formula(escitalopram).getLayoutParams().width == formulaWidth);
        assertEquals(formulaWidth, formula(escitalopram).getLayoutParams().width);
        assertEquals(formulaWidth, formula(fluoxetine).getLayoutParams().width);

        // the server is back: the header closed and opened again shows the formula
        StandInServer server = StandInServer.start(formulaUrl.getPort());
        try {
            // Closing and reopening the header starts a fresh load, which shows that the failed
            // one left the row free to load again.
            tapRow(fluoxetine, 0);
            tapRow(fluoxetine, 0);
            idleUntil(() -> ((BitmapDrawable) formula(fluoxetine).getDrawable()).getBitmap() != null);
            assertNotNull(((BitmapDrawable) formula(fluoxetine).getDrawable()).getBitmap());
        } finally {
            server.stop();
        }
    }
}
