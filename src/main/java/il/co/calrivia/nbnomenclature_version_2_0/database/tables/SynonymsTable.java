/*
 * Builds SQL WHERE fragments that match a list of synonyms against columns of MedicineSearch, and
 * reads synonym rows back from cursors. Every builder goes through buildSynonymsString, which
 * writes the LIKE patterns for each synonym. The public builders wrap that text in an AND clause
 * for one column, for two or three columns, or, in buildUnionSynonymsQuery, for a drug column plus
 * eight copies of a caller's query joined by UNION.
 */
package il.co.calrivia.nbnomenclature_version_2_0.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.data_base.db_helpers.BaseDbHelper;
import il.co.calrivia.data_base.tables.BaseTable;
import il.co.calrivia.nbnomenclature_version_2_0.database.db_helpers.SynonymsDbHelper;
import il.co.calrivia.nbnomenclature_version_2_0.utils.AxisConfiguration;
import il.co.calrivia.server_responses.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SynonymsTable extends BaseTable {

    /**
     * Table prefix written before column names; buildUnionSynonymsQuery also strips it to leave a
     * bare drug column.
     */
    public static final String COLUMN_MEDICINE_SEARCH = "MedicineSearch.";
    public static final String WHERE_CONDITION_UNION = "UNION";
    private static final String ID_COLUMN = "id";
    private static final String VALUE_COLUMN = "value";
    private static final String KEY_SYNONYMS_VALUES_COLUMN = "synonyms";
    /**
     * Placeholder that buildSynonymsString writes when given no column name; callers replace it
     * with each real column name.
     */
    private static final String COLUMN_NAME_TO_REPLACE = "[COLUMN_NAME]";

    private static SynonymsTable synonymsTable;

    protected SynonymsTable(Context context) {
        super(context);
    }

    /**
     * Creates SynonymsTable singleton
     *
     * @param app - the application for the context.
     */
    public static SynonymsTable getInstance(BaseApplication app) {

        if (null == synonymsTable) {
            synonymsTable = new SynonymsTable(app);
        }

        return synonymsTable;
    }

    /**
     * Builds the drug condition followed by the given query repeated once per searched column,
     * each time with the where condition replaced by that column's synonyms condition
     */
    public String buildUnionSynonymsQuery(List<String> synonymsList, String query, String whereCondition) {
        // Holds the patterns with the placeholder column, so this one string serves every column
        // below.
        String synonyms = buildSynonymsString(synonymsList);

        // Turns the placeholder into drug and drops the MedicineSearch. prefix, so each pattern
        // tests a bare `drug` column; the fragment ends with )UNION and a space, ready for the
        // copies that follow.
        String drugQuery = "AND (`drug` LIKE " + synonyms.replace(COLUMN_NAME_TO_REPLACE, "drug")
                .replace(COLUMN_MEDICINE_SEARCH, "") + ")" + WHERE_CONDITION_UNION + " ";
        // Each copy is query with every occurrence of whereCondition replaced by that column's AND
        // clause, and a copy stays unchanged when whereCondition does not occur. All copies but
        // the committee_notes one end in UNION, so the result ends with a closing parenthesis.
        String unionQuery = query.replace(whereCondition, "AND (MedicineSearch.`brand_names` LIKE " + synonyms.replace(COLUMN_NAME_TO_REPLACE, "brand_names") + ")" + WHERE_CONDITION_UNION + " ");
        unionQuery += query.replace(whereCondition, "AND (MedicineSearch.`pharmacological_target` LIKE " + synonyms.replace(COLUMN_NAME_TO_REPLACE, "pharmacological_target") + ")" + WHERE_CONDITION_UNION + " ");
        unionQuery += query.replace(whereCondition, "AND (MedicineSearch.`mode_of_action` LIKE " + synonyms.replace(COLUMN_NAME_TO_REPLACE, "mode_of_action") + ")" + WHERE_CONDITION_UNION + " ");
        unionQuery += query.replace(whereCondition, "AND (MedicineSearch.`approved_indications` LIKE " + synonyms.replace(COLUMN_NAME_TO_REPLACE, "approved_indications") + ")" + WHERE_CONDITION_UNION + " ");
        unionQuery += query.replace(whereCondition, "AND (MedicineSearch.`efficacy` LIKE " + synonyms.replace(COLUMN_NAME_TO_REPLACE, "efficacy") + ")" + WHERE_CONDITION_UNION + " ");
        unionQuery += query.replace(whereCondition, "AND (MedicineSearch.`side_effects` LIKE " + synonyms.replace(COLUMN_NAME_TO_REPLACE, "side_effects") + ")" + WHERE_CONDITION_UNION + " ");
        unionQuery += query.replace(whereCondition, "AND (MedicineSearch.`former_terminology` LIKE " + synonyms.replace(COLUMN_NAME_TO_REPLACE, "former_terminology") + ")" + WHERE_CONDITION_UNION + " ");
        unionQuery += query.replace(whereCondition, "AND (MedicineSearch.`committee_notes` LIKE " + synonyms.replace(COLUMN_NAME_TO_REPLACE, "committee_notes") + ")");

        return drugQuery + unionQuery;
    }

    public String buildSynonymsByPivotQuery(List<String> synonymsList, String columnPivot) {
        // Example: pivot efficacy and the synonym x give AND (MedicineSearch.`efficacy` LIKE '% x
        // %' OR MedicineSearch.`efficacy` LIKE '% x' and so on, five patterns for x, closed by a
        // parenthesis.
        return "AND (MedicineSearch.`" + columnPivot + "` LIKE " + buildSynonymsString(synonymsList, columnPivot) + ")";
    }

    public String buildSynonymsByPivotMultiple(AxisConfiguration.AxisTypeEnum typeEnum, List<String> synonymsList, String columnPivot1, String columnPivot2) {

        String synonymQuery = buildSynonymsString(synonymsList, columnPivot1);
        String synonymQuery_Picot2 = buildSynonymsString(synonymsList, columnPivot2);
        String synonymQuery_CommitteeNotes = buildSynonymsString(synonymsList, "committee_notes");
        // Only EFFICACY_SIDE_EFFECTS adds committee_notes as a third column and prefixes the
        // opening tests with MedicineSearch.; any other type ORs just the two pivots, naming them
        // bare in the opening tests while the later patterns still carry the prefix.
        if (typeEnum == AxisConfiguration.AxisTypeEnum.EFFICACY_SIDE_EFFECTS)
            return "AND (MedicineSearch.`" + columnPivot1 + "` LIKE " + synonymQuery +
                    " OR MedicineSearch.`" + columnPivot2 + "`LIKE" + synonymQuery_Picot2 +
                    " OR MedicineSearch.`committee_notes`LIKE" + synonymQuery_CommitteeNotes + ")";

        return "AND (`" + columnPivot1 + "` LIKE " + synonymQuery +
                "OR`" + columnPivot2 + "`LIKE" + synonymQuery_Picot2 + ")";
    }

    /**
     * this Method creates a query of all the synonyms with a column name placeholder
     *
     * @param synonymsList list of all the synonyms to add to the query sentence
     * @return String of query containing all synonyms with % before and after, with the column name left to be replaced
     */
    private String buildSynonymsString(List<String> synonymsList) {
        return buildSynonymsString(synonymsList, "");
    }

    /**
     * this Method creates a query for a specific synonyms
     *
     * @param synonymsList list of all the synonyms to add to the query sentence
     * @param columnName   - string of column name to search in
     * @return String of query containing all synonyms with %
     */
    public String buildSynonymsString(List<String> synonymsList, String columnName) {

        // The result starts with a pattern, not a column, so callers write the first column and
        // LIKE themselves; an empty list returns an empty string.
        String synonymQuery = "";


        for (int i = 0; i < synonymsList.size(); i++) {
            // Doubles each single quote so the synonym stays inside the SQL string literal, for
            // example it's becomes it''s.
            String currentSynonym = synonymsList.get(i).replace("'", "''");
            // With no column name this is the placeholder column already carrying the
            // MedicineSearch. prefix; with a name it is the bare column, which the prefix check
            // below then prefixes.
            String varColumn = columnName.isEmpty() ? " MedicineSearch.`" + COLUMN_NAME_TO_REPLACE + "` " : "`" + columnName + "` ";

            // Five patterns per synonym, joined by OR: the word between spaces, at the end after a
            // space, at the very end, at the very start, and at the start before a space. For x on
            // efficacy this gives '% x %' OR MedicineSearch.`efficacy` LIKE '% x' on through LIKE
            // 'x %'.
            synonymQuery +=
                    " '% " + currentSynonym + " %' " + "OR" + " "
                            + (!varColumn.contains(COLUMN_MEDICINE_SEARCH) ? COLUMN_MEDICINE_SEARCH + varColumn : varColumn) + "LIKE" + " '% " + currentSynonym + "' " + "OR" + " "
                            + (!varColumn.contains(COLUMN_MEDICINE_SEARCH) ? COLUMN_MEDICINE_SEARCH + varColumn : varColumn) + "LIKE" + " '%" + currentSynonym + "' " + "OR" + " "
                            + (!varColumn.contains(COLUMN_MEDICINE_SEARCH) ? COLUMN_MEDICINE_SEARCH + varColumn : varColumn) + "LIKE" + " '" + currentSynonym + "%' " + "OR" + " "
                            + (!varColumn.contains(COLUMN_MEDICINE_SEARCH) ? COLUMN_MEDICINE_SEARCH + varColumn : varColumn) + "LIKE" + " '" + currentSynonym + " %' ";

            // Every synonym but the last appends OR column LIKE, so the next synonym's first
            // pattern completes that test.
            if (i != synonymsList.size() - 1) {
                synonymQuery += "OR " + (!varColumn.contains(COLUMN_MEDICINE_SEARCH) ? COLUMN_MEDICINE_SEARCH + varColumn : varColumn) + "LIKE";
            }
        }

        return synonymQuery;
    }

    /**
     * Creates a list of the distinct values of the value column
     *
     * @param cursor - the query result
     * @return a list of the distinct values, the cursor is closed
     */
    @Override
    protected List<String> createListFromCursor(Cursor cursor) {

        List<String> textList = new ArrayList<>();

        // Keeps values in the order first seen; an empty cursor gives an empty list.
        if (cursor.moveToFirst()) {
            do {
                String text = cursor.getString(cursor.getColumnIndex(VALUE_COLUMN));
                if (!textList.contains(text))
                    textList.add(text);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return textList;
    }

    @Override
    protected HashMap<String, String> createHashFromCursor(Cursor cursor) {

        // Maps each row's id to its value; an empty cursor yields an empty map, and the cursor is
        // closed either way.
        HashMap<String, String> textHashMap = new HashMap<>();

        if (cursor.moveToFirst()) {
            do {
                String value = cursor.getString(cursor.getColumnIndex(VALUE_COLUMN));
                String id = cursor.getString(cursor.getColumnIndex(ID_COLUMN));
                if (!textHashMap.containsKey(value)) {
                    textHashMap.put(id, value);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return textHashMap;
    }

    @Override
    protected BaseDbHelper createDbHelper(Context context) {
        return new SynonymsDbHelper(context);
    }

    @Override
    protected void fillValues(ContentValues cv, BaseResponse response) {

    }
}
