/*
 * Tests the search's storage and intersection rules directly on NbnLocalStorageManager and
 * NbnSearchManager, over the data SearchData.install loads, with no search screen except in the
 * last test. It covers autocomplete, drugs per term, drop-down tags with their enabled flags, the
 * drug database's open state, and the no-match message. The private getRelevantResults is reached
 * by reflection and fed through the manager's getLastQueryList map. picked builds the selection
 * map that the queries take, and dropDown turns the asynchronous tag query into a plain list of
 * titles. Each test calls install itself before reading any data.
 */
package il.co.calrivia.nbnomenclature_version_2_0;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import il.co.calrivia.nbnomenclature_version_2_0.activities.SearchActivity;
import il.co.calrivia.nbnomenclature_version_2_0.data.Axis;
import il.co.calrivia.nbnomenclature_version_2_0.data.AxisResult;
import il.co.calrivia.nbnomenclature_version_2_0.database.tables.MedicineLangTable;
import il.co.calrivia.nbnomenclature_version_2_0.database.tables.SynonymsTable;
import il.co.calrivia.nbnomenclature_version_2_0.interfaces.IAxisSearch;
import il.co.calrivia.nbnomenclature_version_2_0.managers.NbnLocalStorageManager;
import il.co.calrivia.nbnomenclature_version_2_0.managers.NbnSearchManager;
import il.co.calrivia.nbnomenclature_version_2_0.utils.AxisConfiguration.AxisTypeEnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the search rests on, on the stand-in server's templates and drug database. */
@RunWith(AppRunner.class)
public class SearchRulesTest {

    /**
     * The drugs expected for Serotonin alone, in the order the queries return them.
     */
    private static final List<String> SEROTONIN = Arrays.asList("Aripiprazole", "Escitalopram", "Fluoxetine", "Risperidone", "Sertraline", "Venlafaxine");

    /**
     * Keeps list order, so comparing with Arrays.asList checks the order as well as the contents.
     */
    static List<String> titles(List<IAxisSearch> list) {
        List<String> titles = new ArrayList<>();
        for (IAxisSearch item : list)
            titles.add(item.getTitle());
        return titles;
    }

    /** The search's selection: one axis row per term, as the search screen keeps it. */
    static LinkedHashMap<IAxisSearch, IAxisSearch> picked(Object... typesAndTerms) {
        // Arguments alternate axis type and term; an odd count makes typesAndTerms[i + 1] throw.
        // The LinkedHashMap keeps rows in argument order. For example, picked(PHARMACOLOGY,
        // "Serotonin") gives one Axis whose search query is Serotonin, mapped to an
        // AxisResult("Serotonin", PHARMACOLOGY).
        LinkedHashMap<IAxisSearch, IAxisSearch> picked = new LinkedHashMap<>();
        for (int i = 0; i < typesAndTerms.length; i += 2) {
            Axis axis = new Axis();
            axis.setAxisTypeEnum((AxisTypeEnum) typesAndTerms[i]);
            axis.setSearchQuery((String) typesAndTerms[i + 1]);
            picked.put(axis, new AxisResult((String) typesAndTerms[i + 1], (AxisTypeEnum) typesAndTerms[i]));
        }
        return picked;
    }

    @Test
    public void autocompleteOfAnAxisListsItsOwnTerms_generalListsEveryWordTableWithSynonymsFirst() throws Exception {
        NbnLocalStorageManager storage = SearchData.install().getNbnLocalStorageManager();

        // An axis's autocomplete lists only its own terms, each typed with that axis.
        List<IAxisSearch> pharmacology = storage.queryAxisAutocomplete("ser", AxisTypeEnum.PHARMACOLOGY);
        assertEquals(Arrays.asList("Serotonin"), titles(pharmacology));
        assertEquals(AxisTypeEnum.PHARMACOLOGY, ((AxisResult) pharmacology.get(0)).getAxisTypeEnum());
        List<IAxisSearch> names = storage.queryAxisAutocomplete("pro", AxisTypeEnum.NAME_GENERIC_BRAND);
        assertEquals(Arrays.asList("Prozac"), titles(names));
        // A name hit carries the drug's id, here 1, as a string.
        assertEquals("1", ((AxisResult) names.get(0)).getIdNumAsString());

        // The general list mixes word tables with synonyms first. Dependence carries id 11, and
        // Depressed mood comes back typed NONE rather than with an axis.
        List<IAxisSearch> general = storage.queryAxisAutocomplete("dep", AxisTypeEnum.GENERAL);
        assertEquals(Arrays.asList("Depression", "Major depressive disorder", "Mdd", "Dependence", "Depressed mood"), titles(general));
        assertEquals(AxisTypeEnum.NONE, ((AxisResult) general.get(4)).getAxisTypeEnum());
        assertEquals("11", ((AxisResult) general.get(3)).getIdNumAsString());
        // An empty query gives an empty list rather than every term.
        assertTrue(storage.queryAxisAutocomplete("", AxisTypeEnum.GENERAL).isEmpty());
    }

    @Test
    public void drugsOfATermCarryTheirIds_matchedAsAWordOfTheAxisColumn_orInAnyColumnForAGeneralTerm() throws Exception {
        NbnLocalStorageManager storage = SearchData.install().getNbnLocalStorageManager();

        // Index 2 is Fluoxetine. Each drug result carries its id and is typed NAME_GENERIC_BRAND,
        // even when the pharmacology axis found it.
        List<IAxisSearch> serotonin = storage.queryAxisDrugs(picked(AxisTypeEnum.PHARMACOLOGY, "Serotonin"));
        assertEquals(SEROTONIN, titles(serotonin));
        assertEquals("1", ((AxisResult) serotonin.get(2)).getIdNumAsString());
        assertEquals(AxisTypeEnum.NAME_GENERIC_BRAND, ((AxisResult) serotonin.get(2)).getAxisTypeEnum());
        assertEquals(Arrays.asList("Clonazepam", "Diazepam"), titles(storage.queryAxisDrugs(picked(AxisTypeEnum.PHARMACOLOGY, "GABA"))));
        // A brand name finds its generic drug.
        assertEquals(Arrays.asList("Fluoxetine"), titles(storage.queryAxisDrugs(picked(AxisTypeEnum.NAME_GENERIC_BRAND, "Prozac"))));
        assertEquals(Arrays.asList("Aripiprazole", "Bupropion", "Escitalopram", "Fluoxetine", "Sertraline", "Venlafaxine"),
                titles(storage.queryAxisDrugs(picked(AxisTypeEnum.APPROVED_INDICATION, "Major depressive disorder"))));
        // A term that no drug has gives an empty list, not an error.
        assertTrue(storage.queryAxisDrugs(picked(AxisTypeEnum.APPROVED_INDICATION, "Alzheimer disease")).isEmpty());
        // A NONE-typed term is matched in any column, so Dependence finds the same two drugs as
        // GABA.
        assertEquals(Arrays.asList("Clonazepam", "Diazepam"), titles(storage.queryAxisDrugs(picked(AxisTypeEnum.NONE, "Dependence"))));
    }

    @Test
    public void intersectionKeepsTheDrugsFoundForEveryPickedTerm() throws Exception {
        NbnApplication app = SearchData.install();
        NbnSearchManager search = app.getNbnSearchManager();
        // getRelevantResults is private, so it is reached through reflection. Its argument is the
        // list just found, and the stored queries in getLastQueryList decide what is kept.
        Method relevant = NbnSearchManager.class.getDeclaredMethod("getRelevantResults", List.class);
        relevant.setAccessible(true);
        List<IAxisSearch> serotonin = app.getNbnLocalStorageManager().queryAxisDrugs(picked(AxisTypeEnum.PHARMACOLOGY, "Serotonin"));
        List<IAxisSearch> depression = app.getNbnLocalStorageManager().queryAxisDrugs(picked(AxisTypeEnum.APPROVED_INDICATION, "Major depressive disorder"));
        List<IAxisSearch> gaba = app.getNbnLocalStorageManager().queryAxisDrugs(picked(AxisTypeEnum.PHARMACOLOGY, "GABA"));

        search.getLastQueryList().put("Serotonin", serotonin);
        // With only one stored query, the very list object passed in comes back, not a copy.
        assertSame(serotonin, relevant.invoke(search, serotonin));
        search.getLastQueryList().put("Major depressive disorder", depression);
        assertEquals(Arrays.asList("Aripiprazole", "Escitalopram", "Fluoxetine", "Sertraline", "Venlafaxine"),
                titles((List<IAxisSearch>) relevant.invoke(search, depression)));
        search.getLastQueryList().put("GABA", gaba);
        // GABA's drugs, Clonazepam and Diazepam, share nothing with the other two lists, so the
        // intersection is empty.
        assertTrue(((List<?>) relevant.invoke(search, gaba)).isEmpty());
        // an axis removed: its drugs no longer count
        search.getLastQueryList().remove("Major depressive disorder");
        search.getLastQueryList().remove("GABA");
        search.getLastQueryList().put("Schizophrenia", app.getNbnLocalStorageManager().queryAxisDrugs(picked(AxisTypeEnum.APPROVED_INDICATION, "Schizophrenia")));
        assertEquals(Arrays.asList("Aripiprazole", "Risperidone"), titles((List<IAxisSearch>) relevant.invoke(search, serotonin)));
    }

    /** The drop-down sheet the search would show for this axis row: its tags and whether each is enabled. */
    private static List<String> dropDown(NbnLocalStorageManager storage, LinkedHashMap<IAxisSearch, IAxisSearch> picked, AxisTypeEnum type, int row) throws Exception {
        // Registers a listener, starts the tag query, and polls every 20 ms for up to 10 s, idling
        // the main looper each time, until the first tag list arrives. If none arrives in time,
        // sheets.get(0) throws and the test fails.
        List<List<IAxisSearch>> sheets = new ArrayList<>();
        storage.addOnSqlQueryListener(new NbnLocalStorageManager.OnSqlQueryListener() {
            @Override
            public void onSqlQueryFinished() {
            }

            @Override
            public void onSqlQueryFinished(List<IAxisSearch> tags) {
                sheets.add(tags);
            }
        });
        // The call itself returns an empty list, because the tags come back only through
        // onSqlQueryFinished(List).
        assertTrue(storage.queryDropDownIntersections(picked, type, row).isEmpty());
        for (long end = System.currentTimeMillis() + 10000; sheets.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
        // A tag whose isEnabled is false gets " (disabled)" appended, so one list of strings
        // checks both the title and the flag.
        List<String> tags = new ArrayList<>();
        for (IAxisSearch tag : sheets.get(0))
            tags.add(tag.getTitle() + (((AxisResult) tag).isEnabled() ? "" : " (disabled)"));
        return tags;
    }

    @Test
    public void dropDownTagsWithoutADrugAreDisabled_onALaterRowAlsoThoseWithoutADrugOfTheOtherRows() throws Exception {
        NbnLocalStorageManager storage = SearchData.install().getNbnLocalStorageManager();

        // With nothing picked, row 0 lists all 20 indications, and only those with no drug at all,
        // such as Alzheimer disease, are disabled.
        List<String> first = dropDown(storage, new LinkedHashMap<>(), AxisTypeEnum.APPROVED_INDICATION, 0);
        assertEquals(20, first.size());
        assertEquals(Arrays.asList("Alcohol withdrawal", "Alzheimer disease (disabled)", "Anxiety disorders"), first.subList(0, 3));
        assertTrue(first.containsAll(Arrays.asList("Narcolepsy", "Bipolar mania", "Smoking cessation")));

        // On row 1 with Serotonin picked, a tag stays enabled only if a serotonin drug has it.
        // Bipolar mania and major depressive disorder stay enabled, while Narcolepsy and Smoking
        // cessation turn disabled.
        List<String> later = dropDown(storage, picked(AxisTypeEnum.PHARMACOLOGY, "Serotonin"), AxisTypeEnum.APPROVED_INDICATION, 1);
        assertEquals(Arrays.asList("Alcohol withdrawal (disabled)", "Alzheimer disease (disabled)", "Anxiety disorders (disabled)"), later.subList(0, 3));
        assertTrue(later.containsAll(Arrays.asList("Narcolepsy (disabled)", "Bipolar mania", "Smoking cessation (disabled)", "Major depressive disorder")));
    }

    @Test
    public void aSearchLeavesTheDrugDatabaseAsItFoundIt_closedWhenItOpenedIt_openWhenItsCallerHoldsItOpen() throws Exception {
        NbnApplication app = SearchData.install();
        NbnLocalStorageManager storage = app.getNbnLocalStorageManager();
        MedicineLangTable drugs = MedicineLangTable.getInstance(app);

        // install leaves the drug table closed, and a search that had to open it closes it again
        // afterwards.
        assertFalse(drugs.isOpen());
        assertEquals(Arrays.asList("Fluoxetine"), titles(storage.queryAxisDrugs(picked(AxisTypeEnum.NAME_GENERIC_BRAND, "Prozac"))));
        assertFalse(drugs.isOpen());
        assertEquals(Arrays.asList("Serotonin"), titles(storage.queryAxisAutocomplete("ser", AxisTypeEnum.PHARMACOLOGY)));
        // The autocomplete leaves the synonyms table closed as well.
        assertFalse(SynonymsTable.getInstance(app).isOpen());

        // Once the caller has opened the table, the search must not close it. The close at the end
        // leaves the table as install left it.
        drugs.open();
        assertEquals(Arrays.asList("Fluoxetine"), titles(storage.queryAxisDrugs(picked(AxisTypeEnum.NAME_GENERIC_BRAND, "Prozac"))));
        assertTrue(drugs.isOpen());
        drugs.close();
    }

    @Test
    public void intersectionCountsATitleOncePerStoredQuery() throws Exception {
        NbnApplication app = SearchData.install();
        NbnSearchManager search = app.getNbnSearchManager();
        Method relevant = NbnSearchManager.class.getDeclaredMethod("getRelevantResults", List.class);
        relevant.setAccessible(true);
        NbnLocalStorageManager storage = app.getNbnLocalStorageManager();
        search.getLastQueryList().put("Serotonin", storage.queryAxisDrugs(picked(AxisTypeEnum.PHARMACOLOGY, "Serotonin")));
        search.getLastQueryList().put("Major depressive disorder", storage.queryAxisDrugs(picked(AxisTypeEnum.APPROVED_INDICATION, "Major depressive disorder")));
        search.getLastQueryList().put("Schizophrenia", storage.queryAxisDrugs(picked(AxisTypeEnum.APPROVED_INDICATION, "Schizophrenia")));
        // one stored list holds two drugs of the same name
        search.getLastQueryList().values().iterator().next().add(new AxisResult("Aripiprazole", AxisTypeEnum.NAME_GENERIC_BRAND));
        assertEquals(Arrays.asList("Aripiprazole"), titles((List<IAxisSearch>) relevant.invoke(search, new ArrayList<>())));
    }

    @Test
    public void dropDownTagsOfALaterRowKeepToEveryPickedAxis_eachAxisWithItsOwnTerms() throws Exception {
        NbnLocalStorageManager storage = SearchData.install().getNbnLocalStorageManager();

        // Risperidone alone has psychotic symptoms among its efficacy and serotonin as its target
        List<String> efficacy = dropDown(storage, picked(AxisTypeEnum.EFFICACY_SIDE_EFFECTS, "Psychotic symptoms", AxisTypeEnum.PHARMACOLOGY, "Serotonin"), AxisTypeEnum.APPROVED_INDICATION, 2);
        assertTrue(efficacy.toString(), efficacy.containsAll(Arrays.asList("Schizophrenia", "Bipolar mania", "Tourette syndrome (disabled)")));
        // Fluoxetine's target is serotonin, not dopamine
        List<String> name = dropDown(storage, picked(AxisTypeEnum.NAME_GENERIC_BRAND, "Fluoxetine", AxisTypeEnum.PHARMACOLOGY, "Dopamine"), AxisTypeEnum.APPROVED_INDICATION, 2);
        assertTrue(name.toString(), name.containsAll(Arrays.asList("Bulimia nervosa (disabled)", "Major depressive disorder (disabled)")));
        // sedation of a free-text row: of the serotonin drugs only Risperidone has it
        List<String> general = dropDown(storage, picked(AxisTypeEnum.NONE, "Sedation", AxisTypeEnum.PHARMACOLOGY, "Serotonin"), AxisTypeEnum.APPROVED_INDICATION, 2);
        assertTrue(general.toString(), general.containsAll(Arrays.asList("Schizophrenia", "Anxiety disorders (disabled)", "Seizure disorders (disabled)")));
    }

    @Test
    public void dropDownTagOnlyAnInactiveDrugHasIsDisabled() throws Exception {
        NbnApplication app = SearchData.install();
        // the server marks Methylphenidate, the only drug for narcolepsy, inactive
        assertTrue(MedicineLangTable.getInstance(app).executeBulkQuery(Arrays.asList("UPDATE medicine SET active = 0 WHERE id = 6")));
        List<String> tags = dropDown(app.getNbnLocalStorageManager(), new LinkedHashMap<>(), AxisTypeEnum.APPROVED_INDICATION, 0);
        assertTrue(tags.toString(), tags.containsAll(Arrays.asList("Narcolepsy (disabled)", "Bipolar mania", "Schizophrenia")));
    }

    @Test
    public void noMatch_inALanguageWhoseTitleEndsWithAGenderChoiceAndWhoseMessageEndsWithTheQuery() throws Exception {
        NbnApplication app = SearchData.install();
        // the texts the declaration gives start-up, here with the choice and the query last
        HashMap<String, String> texts = new HashMap<>();
        // The title's bracketed choice is shown as its first option, so the expected title is
        // "Sorry, friend".
        texts.put("mobile_no_results_sorry_msg", "Sorry, [friend|sir|madam]");
        // <query> is replaced by the typed text, which the message then sets in bold; it comes
        // last here to check a query at the end of the message.
        texts.put("mobile_search_no_matching_results", "No matching results for <query>");
        app.getAppManager().getTranslations().setTranslation(texts);
        // the device shows the app's task with the search on top, as the main screen's search box opens it
        SearchActivity activity = SearchData.openSearch(app, AxisTypeEnum.GENERAL);
        shadowOf(Looper.getMainLooper()).idle();

        TextView field = activity.findViewById(R.id.etName);
        // Characters are appended one at a time to the field's editable, so each change reaches
        // the field's text listeners the way typing would.
        field.requestFocus();
        for (char c : "zzz".toCharArray())
            field.getEditableText().append(c);
        TextView noResults = activity.findViewById(R.id.tvNoResult);
        // Polls for up to 10 s, advancing the main looper 100 ms per pass, so delayed work can run
        // until the no-result message shows.
        for (long end = System.currentTimeMillis() + 10000; !noResults.isShown() && System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals("Sorry, friend", ((TextView) activity.findViewById(R.id.tvNoResultsTitle)).getText().toString());
        assertEquals("No matching results for zzz", noResults.getText().toString());
        Spanned message = (Spanned) noResults.getText();
        StyleSpan bold = message.getSpans(0, message.length(), StyleSpan.class)[0];
        // trim() lets the bold span include spaces around the query.
        assertEquals("zzz", message.subSequence(message.getSpanStart(bold), message.getSpanEnd(bold)).toString().trim());
    }
}
