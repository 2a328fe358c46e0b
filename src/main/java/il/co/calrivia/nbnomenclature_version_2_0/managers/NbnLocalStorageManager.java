/*
 * Keeps the app's local medicine database current and builds the SQL run against it for
 * autocomplete, drop-down filtering, drug search and related-drug lookups. Query text comes from
 * server-supplied templates, looked up by key in the general declaration's SQL map. Methods fill
 * the templates' bracketed placeholders with column names, escaped search text and generated LIKE
 * conditions, then pass the SQL to the MedicineLangTable and SynonymsTable singletons. initTables
 * compares saved update stamps and a version marker with the server's, fetches table-building
 * statements only when stale, and then tells registered OnSqlQueryListener objects to continue.
 * init must run before listeners are added or searches run, since it creates the listener set and
 * the synonyms list.
 */
package il.co.calrivia.nbnomenclature_version_2_0.managers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.collection.ArraySet;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.nbnomenclature_version_2_0.NbnApplication;
import il.co.calrivia.nbnomenclature_version_2_0.data.Axis;
import il.co.calrivia.nbnomenclature_version_2_0.data.AxisResult;
import il.co.calrivia.nbnomenclature_version_2_0.data.DrugInfo;
import il.co.calrivia.nbnomenclature_version_2_0.data_request.SqlQuery;
import il.co.calrivia.nbnomenclature_version_2_0.database.tables.MedicineLangTable;
import il.co.calrivia.nbnomenclature_version_2_0.database.tables.MedicineMainTable;
import il.co.calrivia.nbnomenclature_version_2_0.database.tables.SynonymsTable;
import il.co.calrivia.nbnomenclature_version_2_0.interfaces.IAxisSearch;
import il.co.calrivia.nbnomenclature_version_2_0.server_requests.GetSqlQueriesRequest;
import il.co.calrivia.nbnomenclature_version_2_0.server_responses.GetSqlQueriesResponse;
import il.co.calrivia.nbnomenclature_version_2_0.utils.AxisConfiguration;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Reached through getInstance as one shared instance per process. Its state is the synonyms
 * gathered by the latest drug-query build and the listeners waiting for table setup or drop-down
 * results.
 */
public class NbnLocalStorageManager extends NbnBaseManager {

    /**
     * Exposed for other classes. KEY_API_PRACTICAL_NOTES_PREFIX is a stem rather than a full key.
     */
    public final static String KEY_API_NEUROBIOLOGY_TITLE = "mobile_drug_info_neurobiology";
    public final static String KEY_API_PRACTICAL_NOTES_PREFIX = "mobile_drug_info_practical_note";

    //General SQLs
    private final static String KEY_GENERAL_SEARCH_BY_WORDS_TABLE = "general_search_autocomplete_query";
    /**
     * These keys, with the one above, look up query templates through getQueryByKey. A key absent
     * from the map yields an empty template, and replacing tokens in an empty string leaves it
     * empty.
     */
    private final static String KEY_GENERAL_SEARCH_DRUGS_BY_WORDS = "general_search_drugs_by_query";
    private final static String KEY_DROP_DOWN_INTERSECTIONS_QUERY = "drop_down_intersection_query";
    private final static String KEY_SYNONYMS_AUTOCOMPLETE_QUERY = "synonyms_autocomplete_query";
    private final static String KEY_PIVOT_AUTOCOMPLETE = "pivot_autocomplete_query";
    private final static String KEY_SEARCH_IN_UNION_PIVOT_QUERY = "search_in_union_pivot_query";
    private final static String KEY_PIVOT_PRACTICAL_NOTES_AUTOCOMPLETE_QUERY = "pivot_practical_notes_autocomplete_query";
    private final static String KEY_SEARCH_SYNONYMS_IN_UNION_PIVOT_QUERY = "search_synonyms_in_union_pivot_query";
    private final static String KEY_SEARCH_SYNONYMS_IN_PIVOT_QUERY = "search_synonyms_in_pivot_query";
    private final static String KEY_SEARCH_DRUGS_BY_VALUE_IN_PIVOT_QUERY = "search_drugs_by_value_in_pivot_query";
    private final static String KEY_SEARCH_RELATED_DRUGS_QUERY = "search_related_drugs_query";
    private final static String KEY_SEARCH_DRUG_BY_ID = "search_drug_by_id";
    private final static String KEY_SEARCH_DRUG_BY_NAME_QUERY = "search_drug_by_name";
    private final static String KEY_SEARCH_DRUG_BY_NAME_SEARCH_BUTTON = "search_drug_by_name_search_button";
    private final static String KEY_SEARCH_IN_SYNONYMS_QUERY = "search_in_synonyms_query";
    private final static String KEY_SEARCH_IN_ALL_AXIS_AND_DRUGS_QUERY = "search_in_all_axis_and_drug_query";
    private final static String KEY_CHECK_WORD_IN_PIVOT_UNION_AUTOCOMPLETE_QUERY = "check_word_in_pivot_union_autocomplete_query";
    private final static String KEY_CHECK_WORD_IN_PIVOT_AUTOCOMPLETE_QUERY = "check_word_in_pivot_autocomplete_query";
    //Drop down keys
    private static final String KEY_DROP_DOWN_PHARMACOLOGY = "pharmacological";
    /**
     * Field names inside the saved drop-down JSON, read by getDropDownSearchTagsByType. Each one
     * serves one axis type there.
     */
    private static final String KEY_DROP_DOWN_MODE_OF_ACTION = "mode_of_action";
    private static final String KEY_DROP_DOWN_APPROVED_INDICATIONS = "approved_indications";
    private static final String KEY_DROP_DOWN_EFFICACY_SIDE_EFFECTS = "efficacy_and_side_effects";
    private static final String KEY_DROP_DOWN_FORMER_TERMINOLOGY = "former_terminology";
    private static final String KEY_DROP_DOWN_DRUGS_AND_BRAND_NAMES = "drugs_and_brand_names";
    private static final String KEY_DROP_DOWN_PREGNANCY = "pregnancy";

    //SQL Replace words
    private static final String SEARCH_DRUGS_CONDITION_REPLACE = "AND `[PIVOT_NAME]` LIKE '[STRING_TO_SEARCH]'";
    /**
     * Literal text of the condition clause inside the drugs-by-value template. Methods swap this
     * whole clause, so the template must contain it exactly, spacing included. The variant without
     * the MedicineSearch prefix is replaced only in the INTERSECT branch of buildAxisDrugsQuery.
     */
    private static final String SEARCH_DRUGS_CONDITION_REPLACE2 = "AND MedicineSearch.`[PIVOT_NAME]` LIKE '[STRING_TO_SEARCH]'";

    /**
     * Shared-preference keys stored under the application name. Both stamps are written as decimal
     * strings and read back as longs.
     */
    private static final String KEY_DROP_DOWN_JSON_STRING = "dropDownJsonString";
    private static final String KEY_MEDICINE_LAST_UPDATE = "medicineLastUpdate";
    private static final String KEY_SYNONYMS_LAST_UPDATE = "synonymsLastUpdate";

    /**
     * Alias put in place of the pivot column in autocomplete templates, matching the 'value' alias
     * the drop-down query gives its first column.
     */
    private static final String KEY_VALUE_TO_REPLACE = "value";

    /**
     * Tokens that templates carry and String.replace swaps out. replace substitutes every
     * occurrence, so a template may repeat a token and each copy gets the same text.
     */
    private static final String AXIS_COLUMN_TO_REPLACE_IN_QUERY = "[PIVOT_NAME]";
    public static final String MEDICINE_ID_TO_REPLACE_IN_QUERY = "[medicine_id]";
    public static final String DRUG_NAME_TO_REPLACE_IN_QUERY = "[DRUG_NAME_TO_REPLACE]";
    public static final String PHARMACOLOGICAL_TARGET_TO_REPLACE = "[PHARMACOLOGY_TO_REPLACE]";
    public static final String MODE_OF_ACTION_TO_REPLACE = "[MODE_OF_ACTION_TO_REPLACE]";
    public static final String MULTIMODAL_TO_REPLACE = "[MULTIMODAL_TO_REPLACE]";
    public static final String MULTIFUNCTIONAL_TO_REPLACE = "[MULTIFUNCTIONAL_TO_REPLACE]";

    private static final String UNION_PIVOT_TO_REPLACE_IN_QUERY = "[UNION_PIVOT_NAME]";
    private static final String FIRST_PIVOT_TO_REPLACE_IN_QUERY = "[FIRST_PIVOT_NAME]";
    private static final String SECOND_PIVOT_TO_REPLACE_IN_QUERY = "[SECOND_PIVOT_NAME]";
    /**
     * Same pivot token without brackets, replaced only in the efficacy check query of
     * createAxisListWithoutSynonymsFromHashMap.
     */
    private static final String SECOND_PIVOT_TO_REPLACE_IN_QUERY2 = "SECOND_PIVOT_NAME";
    private static final String TABLE_NAME_TO_REPLACE_IN_QUERY = "[TABLE_NAME]";
    private static final String WHERE_CONDITION_TO_REPLACE_IN_QUERY = "[WHERE_CONDITION]";
    private static final String WHERE_AND_STRING_TO_REPLACE = "[WHERE_CONDITION] '[STRING_TO_SEARCH]'";
    private static final String SEARCH_STRING_TO_REPLACE_IN_QUERY = "[STRING_TO_SEARCH]";

    /**
     * Axis index whose drop-down compares every stored tag against the tag list itself rather than
     * against the SQL result keys; see DropDownBuilderRunnable.run.
     */
    private static final int FIRST_AXIS_DROP_DOWN_SELECTED = 0;


    /**
     * Created lazily by getInstance. It is public and not final, so outside code can read or
     * reassign it directly.
     */
    public static NbnLocalStorageManager nbnLocalStorageManager;
    /**
     * Filled by buildSynonymsQuery while drug queries are built. buildAxisDrugsQuery clears it for
     * plain-text and regex conditions. getSynonymsList hands out this same list.
     */
    private List<String> synonymsList;
    /**
     * ArraySet keeps each listener once, so adding the same listener twice has no further effect.
     */
    private Set<OnSqlQueryListener> onSqlQueryListenerSet;

    /**
     * Only sets up the base manager. Both fields stay null until init runs.
     */
    protected NbnLocalStorageManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    /**
     * The argument matters only on the first call; later calls return the existing instance
     * whatever application is passed.
     */
    public static NbnLocalStorageManager getInstance(BaseApplication baseApplication) {
         if(nbnLocalStorageManager == null) {
             nbnLocalStorageManager = new NbnLocalStorageManager(baseApplication);
         }

        return nbnLocalStorageManager;
    }

    /**
     * init must have run first, because onSqlQueryListenerSet is created there.
     */
    public void addOnSqlQueryListener(OnSqlQueryListener onSqlQueryListener) {
       onSqlQueryListenerSet.add(onSqlQueryListener);
    }

    public void removeOnSqlQueryListener(OnSqlQueryListener onSqlQueryListener) {
        onSqlQueryListenerSet.remove(onSqlQueryListener);
    }

    /**
     * Entry point for table setup. When the saved stamps are current, listeners are notified at
     * once on the calling thread. Otherwise notification waits for the server response, whether it
     * succeeds or fails.
     */
    public void initTables() {
        if(!isTablesUpdated()) {
            sendGetSqlQueriesServerRequest();
        }else {
            notifyOnSqlQueriesFinishedListeners();
        }
    }

    @Override
    public void init() {
        // Calling init again replaces both collections, dropping registered listeners and gathered
        // synonyms.
        super.init();
        synonymsList = new ArrayList<>();
        onSqlQueryListenerSet = new ArraySet<>();
    }

    /**
     * Returns the live list, so its contents change as drug queries are built.
     */
    public List<String> getSynonymsList() {
        return synonymsList;
    }

    //Database
    private void sendGetSqlQueriesServerRequest() {
        // Queues the request; its outcome comes back through the listener built in
        // getSqlQueriesServerRequest.
        baseApplication.getRequestManager().addToRequestQueue(getSqlQueriesServerRequest());
    }

    private GetSqlQueriesRequest getSqlQueriesServerRequest() {
        return new GetSqlQueriesRequest(new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String tag, BaseServerRequest request, BaseServerRequestResponse baseServerRequestResponse) {
                // The cast expects this request's response to be a GetSqlQueriesResponse.
                List<SqlQuery> sqlQueries = ((GetSqlQueriesResponse)baseServerRequestResponse).getTablesInitSqlQueries();
                // Tables are written before listeners are told, so they can query right away. The
                // version marker is written last, even when a batch reported failure; only the
                // stamps depend on success.
                initTablesQuery(sqlQueries);
                notifyOnSqlQueriesFinishedListeners();
                // isTablesUpdated checks only that this value is present and non-empty, not that
                // it equals 3.0.
                app().getSharedPreferences().writeToDisk(NbnLocalStorageManager.this.getClass().getName(), "version_Saved", "3.0");
            }

            @Override
            public void onFailure(String tag, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse errorResponse) {
                // The tables stay as they were and are fetched again at the next start; those
                // waiting on them go on.
                notifyOnSqlQueriesFinishedListeners();
            }
        });
    }

    /**
     * Calls the no-argument callback used for table setup, separate from notifyOnQueryCompleted,
     * which passes results. Null entries are skipped.
     */
    private void notifyOnSqlQueriesFinishedListeners() {
        for (OnSqlQueryListener onSqlQueryListener : onSqlQueryListenerSet) {
            if(onSqlQueryListener != null) {
                onSqlQueryListener.onSqlQueryFinished();
            }
        }
    }

    /**
     * Splits the downloaded statements by target table and runs them in a fixed order: main table,
     * language table, every words list, then synonyms. The words lists also go through the
     * language table's executor, and their results are not checked, so their failure alone does
     * not stop the stamps from being saved.
     */
    private void initTablesQuery(List<SqlQuery> sqlQueries) {
        List<String> genericWorkTableInsertList = getQueries(sqlQueries, SqlTableTypeEnum.GENERIC_AND_BRAND_WORDS);
        List<String> pharmacologyTableRowsList = getQueries(sqlQueries, SqlTableTypeEnum.PHARMACOLOGY_WORDS);
        List<String> modeOfActionTableRowsList = getQueries(sqlQueries, SqlTableTypeEnum.MODE_OF_ACTION_WORDS);
        List<String> approvedIndicationTableRowsList = getQueries(sqlQueries, SqlTableTypeEnum.APPROVED_WORDS);
        List<String> efficacyNoteTableRowsList = getQueries(sqlQueries, SqlTableTypeEnum.EFFICACY_SIDE_EFFECTS_WORDS);
        List<String> former_terminologyTableRowsList = getQueries(sqlQueries, SqlTableTypeEnum.FORMER_WORDS);
        List<String> practical_notesTableRowsList = getQueries(sqlQueries, SqlTableTypeEnum.PRACTICAL_WORDS);
        List<String> medicineMainTableRowsList = getQueries(sqlQueries, SqlTableTypeEnum.MEDICINE_MAIN_TABLE);
        List<String> medicineLangTableRowsList = getQueries(sqlQueries, SqlTableTypeEnum.MEDICINE_LANG_TABLE);
        List<String> synonymsTableRowsList = getQueries(sqlQueries, SqlTableTypeEnum.SYNONYMS_TABLE);

        boolean isMainTableUpdated = MedicineMainTable.getInstance(baseApplication).executeBulkQuery(medicineMainTableRowsList);

        boolean isMedicineLangTableUpdated = MedicineLangTable.getInstance(baseApplication).executeBulkQuery(medicineLangTableRowsList);

        executeTermWordsTablesQueries(genericWorkTableInsertList, pharmacologyTableRowsList, modeOfActionTableRowsList, approvedIndicationTableRowsList, efficacyNoteTableRowsList, former_terminologyTableRowsList, practical_notesTableRowsList, MedicineLangTable.getInstance(baseApplication));

        boolean isSynonymsTableUpdated = SynonymsTable.getInstance(baseApplication).executeBulkQuery(synonymsTableRowsList);

        // If any of these three batches fails, the disk stamps keep their old values, so
        // isTablesUpdated returns false and the next initTables fetches again.
        if (isMainTableUpdated && isSynonymsTableUpdated && isMedicineLangTableUpdated) {
            // Stamps come from the general declaration rather than from the response, so the saved
            // values equal what isTablesUpdated later compares against.
            long medicineLastUpdate = app().getGeneralDeclaration().getMedicineLastUpdate();
            long synonymsLastUpdate = app().getGeneralDeclaration().getSynonymsLastUpdate();
            saveMedicineLastUpdateToDisk(medicineLastUpdate);
            saveSynonymsLastUpdateToDisk(synonymsLastUpdate);
        }
    }

    /**
     * Every word list goes through the given MedicineLangTable's executeBulkQuery, in parameter
     * order, and the return values are discarded.
     */
    private void executeTermWordsTablesQueries(List<String> genericWorkTableInsertList, List<String> pharmacologyTableRowsList, List<String> modeOfActionTableRowsList, List<String> approvedIndicationTableRowsList, List<String> efficacyNoteTableRowsList, List<String> former_terminologyTableRowsList, List<String> practical_notesTableRowsList, MedicineLangTable medicineLangTable) {
        medicineLangTable.executeBulkQuery(genericWorkTableInsertList);
        medicineLangTable.executeBulkQuery(pharmacologyTableRowsList);
        medicineLangTable.executeBulkQuery(modeOfActionTableRowsList);
        medicineLangTable.executeBulkQuery(approvedIndicationTableRowsList);
        medicineLangTable.executeBulkQuery(efficacyNoteTableRowsList);
        medicineLangTable.executeBulkQuery(former_terminologyTableRowsList);
        medicineLangTable.executeBulkQuery(practical_notesTableRowsList);
    }

    /**
     * Collects the statements of one table type in list order. An entry whose query is empty adds
     * its insert list instead. For example, entries {type A, query empty, inserts [i1, i2]} and
     * {type A, query q} give [i1, i2, q]. A type with no matches gives an empty list.
     */
    private List<String> getQueries(List<SqlQuery> sqlQueryList, SqlTableTypeEnum sqlTableType) {
        List<String> queriesList = new ArrayList<>();

        for (int i = 0; i < sqlQueryList.size(); i++) {
            SqlQuery sqlQuery = sqlQueryList.get(i);

            if(sqlQuery.getTableType() == sqlTableType) {
                if(sqlQuery.getQuery().isEmpty()) {
                    queriesList.addAll(sqlQuery.getInsertQueriesList());
                } else {
                    queriesList.add(sqlQuery.getQuery());
                }
            }
        }

        return queriesList;
    }
    
    /**
     * Tables count as current when the version marker exists and neither server stamp is newer
     * than the saved one. A missing saved stamp reads as 0, so any positive server stamp forces a
     * fetch. For example, server 1700 against disk 1650 gives false; 1650 against 1700 gives true.
     */
    private boolean isTablesUpdated() {
        String value = app().getSharedPreferences().readFromDisk(this.getClass().getName(), "version_Saved");
        boolean isVersion3Saved = (!(value == null || value.isEmpty())) ;

        long medicineLastUpdateFromServer = app().getGeneralDeclaration().getMedicineLastUpdate();
        long synonymsLastUpdateFromServer = app().getGeneralDeclaration().getSynonymsLastUpdate();
        long medicineLastUpdateFromDisk = getMedicineLastUpdateFromDisk();
        long synonymsLastUpdateFromDisk = getSynonymsLastUpdateFromDisk();
        return (isVersion3Saved) && (medicineLastUpdateFromServer <= medicineLastUpdateFromDisk) && (synonymsLastUpdateFromServer <= synonymsLastUpdateFromDisk);
    }

    //Medicine & Synonyms Last Update
    public void saveSynonymsLastUpdateToDisk(long synonymsLastUpdate) {
        // Zero is never written, so a missing server stamp cannot overwrite a stored one.
        if (synonymsLastUpdate != 0) {
            baseApplication.getSharedPreferences().writeToDisk(app().getApplciationName(), KEY_SYNONYMS_LAST_UPDATE, String.valueOf(synonymsLastUpdate));
        }
    }

    public void saveMedicineLastUpdateToDisk(long medicineLastUpdate) {
        // Same rule as the synonyms stamp: a zero leaves the stored value unchanged.
        if (medicineLastUpdate != 0) {
            baseApplication.getSharedPreferences().writeToDisk(app().getApplciationName(), KEY_MEDICINE_LAST_UPDATE, String.valueOf(medicineLastUpdate));
        }
    }

    /**
     * Saves the tags JSON text only while the network is reported available. Offline, the copy
     * saved earlier stays for getDropDownSearchTagsByType.
     */
    public void saveDropDownSearchTagsToDisk() {
        String dropDownTags = app().getGeneralDeclaration().getDropDownSearchTags().toString();

        if (app().getConnectionManager().isNetworkAvailable()) {
            baseApplication.getSharedPreferences().writeToDisk(app().getApplciationName(), KEY_DROP_DOWN_JSON_STRING, dropDownTags);
        }
    }

    /**
     * Parses the saved JSON on every call, so a newer save shows up on the next call. Axis types
     * not named in the switch, such as GENERAL and NONE, return the empty list created first.
     */
    public List<String> getDropDownSearchTagsByType(AxisConfiguration.AxisTypeEnum axisTypeEnum) {
        List<String> searchTagsList = new ArrayList<>();
        JSONObject jsonObject = Parser.createJsonObject(baseApplication.getSharedPreferences().readFromDisk(app().getApplciationName(), KEY_DROP_DOWN_JSON_STRING));

        switch (axisTypeEnum) {
            case APPROVED_INDICATION:
                searchTagsList = Parser.createStringList(jsonObject, KEY_DROP_DOWN_APPROVED_INDICATIONS);
                break;
            case EFFICACY_SIDE_EFFECTS:
                searchTagsList = Parser.createStringList(jsonObject, KEY_DROP_DOWN_EFFICACY_SIDE_EFFECTS);
                break;
            case MODE_OF_ACTION:
                searchTagsList = Parser.createStringList(jsonObject, KEY_DROP_DOWN_MODE_OF_ACTION);
                break;
            case NAME_GENERIC_BRAND:
                searchTagsList = Parser.createStringList(jsonObject, KEY_DROP_DOWN_DRUGS_AND_BRAND_NAMES);
                break;
            case PHARMACOLOGY:
                searchTagsList = Parser.createStringList(jsonObject, KEY_DROP_DOWN_PHARMACOLOGY);
                break;
            case TERMINOLOGY:
                searchTagsList = Parser.createStringList(jsonObject, KEY_DROP_DOWN_FORMER_TERMINOLOGY);
                break;
            case PREGNANCY:
                searchTagsList = Parser.createStringList(jsonObject, KEY_DROP_DOWN_PREGNANCY);
                break;
        }

        return searchTagsList;
    }

    /**
     * A missing value reads as 0, which isTablesUpdated treats as older than any positive server
     * stamp. How non-numeric text parses is left to NumberUtils.
     */
    public long getMedicineLastUpdateFromDisk() {
        String medicineLastUpdate = baseApplication.getSharedPreferences().readFromDisk(app().getApplciationName(), KEY_MEDICINE_LAST_UPDATE);
        if (medicineLastUpdate == null) {
            return 0;
        }
        return NumberUtils.getLongFromString(medicineLastUpdate);
    }

    /**
     * Same rule as the medicine stamp: a missing value reads as 0.
     */
    public long getSynonymsLastUpdateFromDisk() {
        String synonymsLastUpdate = baseApplication.getSharedPreferences().readFromDisk(app().getApplciationName(), KEY_SYNONYMS_LAST_UPDATE);
        if (synonymsLastUpdate == null) {
            return 0;
        }
        return NumberUtils.getLongFromString(synonymsLastUpdate);
    }

    //Create List Functions
    private List<IAxisSearch> createAxisList(List<String> axisResults, AxisConfiguration.AxisTypeEnum axisTypeEnum) {
        List<IAxisSearch> axisSearchHashList;

        axisSearchHashList = new ArrayList<>();

        for (String searchString : axisResults) {
            if(searchString.trim().isEmpty()) {
                continue;
            }

            axisResults.set(axisResults.indexOf(searchString), medicineNameCorrections(searchString));
        }
        // Natural String order is case-sensitive, so uppercase sorts before lowercase. After
        // correction, non-blank entries start with an uppercase letter.
        Collections.sort(axisResults);

        for (String resultString : axisResults) {
            axisSearchHashList.add(new AxisResult(medicineNameCorrections(resultString), axisTypeEnum));
        }

        return axisSearchHashList;
    }

    /**
     * Builds results from an id-to-text map. Entries are visited in value order through
     * sortHashMap, blank values are skipped, and each kept value is corrected, written back into
     * the caller's map and given its key as id. The final title sort alone decides the order
     * returned.
     */
    private List<IAxisSearch> createAxisList(HashMap<String, String> axisResultMap, AxisConfiguration.AxisTypeEnum axisTypeEnum) {
        List<IAxisSearch> axisSearchHashList;

        axisSearchHashList = new ArrayList<>();

        for (Map.Entry<String, String> entry : sortHashMap(axisResultMap.entrySet()).entrySet()) {
            if(entry.getValue().trim().isEmpty()) {
                continue;
            }

            // Writing to the map during the loop is allowed because the loop walks the sorted
            // copy, not this map.
            axisResultMap.put(entry.getKey(),medicineNameCorrections(entry.getValue()));
            AxisResult axisResult = new AxisResult(medicineNameCorrections(entry.getValue()), axisTypeEnum);

            // Keys must parse as int; Integer.parseInt throws NumberFormatException otherwise.
            axisResult.setIdNum(Integer.parseInt(entry.getKey()));

            axisSearchHashList.add(axisResult);
        }

        // Case-insensitive, so titles Zeta, alpha, Beta come out as alpha, Beta, Zeta.
        Collections.sort(axisSearchHashList, new Comparator<IAxisSearch>() {
            @Override
            public int compare(IAxisSearch o1, IAxisSearch o2) {
                return o1.getTitle().compareToIgnoreCase(o2.getTitle());
            }
        });

        return axisSearchHashList;
    }

    /**
     * Copies the entries into a LinkedHashMap ordered by value in case-sensitive String order, so
     * uppercase sorts before lowercase. For example, {1:b, 2:A, 3:a} becomes 2:A, 3:a, 1:b. Keys
     * stay unique because they come from a map's entry set.
     */
    private LinkedHashMap<String, String> sortHashMap(Set<Map.Entry<String, String>> unsortMap) {
        List<Map.Entry<String, String>> list = new ArrayList<>(unsortMap);

        Collections.sort(list, new Comparator<Map.Entry<String, String>>()
        {
            public int compare(Map.Entry<String, String> o1,
                               Map.Entry<String, String> o2)
            {
                return (o1.getValue()).compareTo( o2.getValue() );
            }
        });

        LinkedHashMap<String, String> sortedMap = new LinkedHashMap<>(list.size());

        for (Map.Entry<String, String> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

    /**
     * Used for general and free searches. The outer map is word to (id to column text). Each word
     * and id pair becomes an AxisResult typed from its column, unless the word matches a synonym
     * after case normalising. Synonyms are then added, sorted, ahead of all word results.
     */
    private List<IAxisSearch> createAxisListFromHashMap(HashMap<String, HashMap<String, String>> axisResultMap, List<String> synonymsList) {
        List<IAxisSearch> axisSearchHashList;
        axisSearchHashList = new ArrayList<>();

        for (Map.Entry<String, HashMap<String, String>> entry : axisResultMap.entrySet()) {
            HashMap<String, String> subEntry = entry.getValue();
            // Normalises to first letter upper and the rest lower, so sErOtOnIn and Serotonin
            // compare equal. Keys and synonyms must be non-empty for substring(0,1).
            String firstLetterCapital = entry.getKey().substring(0,1).toUpperCase() + entry.getKey().substring(1).toLowerCase();

            for (Map.Entry<String, String> subEntryMap : subEntry.entrySet()) {
                // The match does not depend on the inner entry, so a matching synonym drops every
                // id of this word, and the word then appears only through the synonym rows added
                // at the top.
                boolean isExist = false;
                for (String synonym : synonymsList) {
                    String synonymFirstLetterCapital = synonym.substring(0,1).toUpperCase() + synonym.substring(1).toLowerCase();
                    if(synonymFirstLetterCapital.equals(firstLetterCapital)) {
                        isExist = true;
                    }
                }

                if(isExist) {
                    continue;
                }

                // Values holding MedicineLangTable's duplicate marker get type NONE instead of a
                // type taken from the column.
                if (subEntryMap.getValue().contains(MedicineLangTable.DUPLICATE_HASH_MAP_KEY_INDICATOR)) {
                    AxisResult axisResult = new AxisResult(entry.getKey(), AxisConfiguration.AxisTypeEnum.NONE);

                    axisResult.setIdNum(Integer.parseInt(subEntryMap.getKey()));
                    axisSearchHashList.add(axisResult);
                } else {
                    AxisResult axisResult = new AxisResult(entry.getKey(), getAxisTypeByColumn(subEntryMap.getValue()));
                    axisResult.setIdNum(Integer.parseInt(subEntryMap.getKey()));
                    axisSearchHashList.add(axisResult);
                }
            }

            // The sort sits inside the outer loop, so the list is re-sorted after each word, and
            // only the last pass fixes the order.
            Collections.sort(axisSearchHashList, AxisResult.AxisResultComparator);
        }

        // Synonym rows use the four-argument constructor with both flags true, and no id is set on
        // them. Inserting at index 0 places them before every word result, whatever the comparator
        // would say.
        if (!synonymsList.isEmpty()) {
            List<IAxisSearch> synonymsAxisList = new ArrayList<>();
            for (int i = 0; i < synonymsList.size(); i++) {
                String str = synonymsList.get(i);
                String firstLetterCapital = str.substring(0,1).toUpperCase() + str.substring(1).toLowerCase();
                synonymsAxisList.add(i, new AxisResult(firstLetterCapital, AxisConfiguration.AxisTypeEnum.NONE, true, true));
            }
            Collections.sort(synonymsAxisList, AxisResult.AxisResultComparator);
            axisSearchHashList.addAll(0, synonymsAxisList);
        }

        return axisSearchHashList;
    }

    /**
     * Used for specific axes. Every word result is kept. For each synonym, the database is asked
     * whether it occurs in this entry's column, or in the efficacy and side_effects pair. A hit
     * adds the synonym as a NONE-typed result carrying the word's id. axisListHelper stops the
     * same synonym being added for several words.
     */
    private List<IAxisSearch> createAxisListWithoutSynonymsFromHashMap(HashMap<String, HashMap<String, String>> axisResultMap, List<String> synonymsList, AxisConfiguration.AxisTypeEnum axisTypeEnum) {
        Log.d("log-search-22", synonymsList.toString());
        Log.d("log-search-22", axisResultMap.toString());


        List<IAxisSearch> axisSearchHashList;
        axisSearchHashList = new ArrayList<>();

        List<String> axisListHelper = new ArrayList<>();

        for (Map.Entry<String, HashMap<String, String>> entry : axisResultMap.entrySet()) {
            Log.d("log-search-WentIN", "OK");
            HashMap<String, String> subEntry = entry.getValue();
            String firstLetterCapital = entry.getKey().substring(0,1).toUpperCase() + entry.getKey().substring(1).toLowerCase();

            for (Map.Entry<String, String> subEntryMap : subEntry.entrySet()) {
                Log.d("log-search-23", subEntryMap.getValue());
                if (subEntryMap.getValue().contains(MedicineLangTable.DUPLICATE_HASH_MAP_KEY_INDICATOR)) {
                    AxisResult axisResult = new AxisResult(entry.getKey(), AxisConfiguration.AxisTypeEnum.NONE);
                    axisResult.setIdNum(Integer.parseInt(subEntryMap.getKey()));
                    Log.d("log-search-24", axisResult.getTitle());
                    axisSearchHashList.add(axisResult);
                } else {
                    AxisResult axisResult = new AxisResult(entry.getKey(), getAxisTypeByColumn(subEntryMap.getValue()));
                    axisResult.setIdNum(Integer.parseInt(subEntryMap.getKey()));
                    Log.d("log-search-24", axisResult.getTitle());
                    axisSearchHashList.add(axisResult);
                }

                // isExist is reset for each inner entry and stays true once a synonym equals the
                // word, so after a match no later synonym is added for this entry.
                boolean isExist = false;
                for (String synonym : synonymsList) {
                    Log.d("log-search-25", synonym);
                    String synonymFirstLetterCapital = synonym.substring(0,1).toUpperCase() + synonym.substring(1).toLowerCase();
                    if(synonymFirstLetterCapital.equals(firstLetterCapital)) {
                        isExist = true;
                    }

                    String queryTest;

                    // Efficacy checks two columns through the union template, filling both pivots
                    // with fixed column names. Other axes use the single-pivot template with the
                    // column text stored in the inner map.
                    if(axisTypeEnum == AxisConfiguration.AxisTypeEnum.EFFICACY_SIDE_EFFECTS) {
                        queryTest = getQueryByKey(KEY_CHECK_WORD_IN_PIVOT_UNION_AUTOCOMPLETE_QUERY).replace(SEARCH_STRING_TO_REPLACE_IN_QUERY,escapeSqlString(synonym)).replace(FIRST_PIVOT_TO_REPLACE_IN_QUERY,"side_effects").replace(SECOND_PIVOT_TO_REPLACE_IN_QUERY2, "efficacy");
                    } else {
                        queryTest = getQueryByKey(KEY_CHECK_WORD_IN_PIVOT_AUTOCOMPLETE_QUERY).replace(SEARCH_STRING_TO_REPLACE_IN_QUERY,escapeSqlString(synonym)).replace(AXIS_COLUMN_TO_REPLACE_IN_QUERY, subEntryMap.getValue());
                    }

                    // A synonym is added only if it has not matched this word, the database finds
                    // it, its normalised form is not itself a word key, and neither its normalised
                    // nor trimmed form was added before. The database check runs once for each
                    // synonym of each inner entry, so the cost grows with words times ids times
                    // synonyms.
                    if(!isExist
                            && MedicineLangTable.getInstance(app()).isSynonymExist(queryTest)
                            && !axisResultMap.containsKey(synonymFirstLetterCapital)
                            && !axisListHelper.contains(synonymFirstLetterCapital.trim())
                            && !axisListHelper.contains(synonym.trim())) {
                            AxisResult axisSynonymResult = new AxisResult(synonym, AxisConfiguration.AxisTypeEnum.NONE);
                            axisSynonymResult.setIdNum(Integer.parseInt(subEntryMap.getKey()));

                            axisSearchHashList.add(axisSynonymResult);
                            axisListHelper.add(synonym);
                    }
                }
            }

            Collections.sort(axisSearchHashList, AxisResult.AxisResultComparator);
        }

        return axisSearchHashList;
    }

    /**
     * Doubles single quotes so the text can sit inside a quoted SQL literal; for example,
     * Parkinson's becomes Parkinson''s. Percent and underscore are left as they are and still act
     * as LIKE wildcards.
     */
    private String escapeSqlString(String value) {
        return value.replace("'", "''");
    }

    /**
     * Trims and upper-cases only the first character, leaving the rest unchanged; for example, '
     * lithium carbonate ' becomes 'Lithium carbonate'. Only a string that is already empty returns
     * early.
     */
    public String medicineNameCorrections(String medicineName) {
        if(medicineName.isEmpty()) {
            return "";
        }

        medicineName = medicineName.trim();
        return medicineName.substring(0,1).toUpperCase() + medicineName.substring(1);
    }

    /**
     * Returns the template stored under the key, or an empty string when the key is absent.
     * Callers do not check for this, and replacing tokens in an empty template leaves an empty
     * query.
     */
    private String getQueryByKey(String key) {
        String result = "";
        HashMap<String, SqlQuery> sqlQueryHashMap = app().getGeneralDeclaration().getSqlQueryHashMap();

        if (sqlQueryHashMap.containsKey(key)) {
            result = sqlQueryHashMap.get(key).getQuery();
        }

        return result;
    }

    //Drop Down Queries
    public List<IAxisSearch> queryDropDownIntersections(LinkedHashMap<IAxisSearch, IAxisSearch> searchAxisMap, AxisConfiguration.AxisTypeEnum axisTypeEnum, int axisIndexToRefresh) {
        String dropDownIntersectionQuery = getQueryByKey(KEY_DROP_DOWN_INTERSECTIONS_QUERY);
        final List<String> dropDownIntersectionList = getDropDownSearchTagsByType(axisTypeEnum);
        final int position = axisIndexToRefresh;
        Set<IAxisSearch> keys = searchAxisMap.keySet();
        List<IAxisSearch> axisSearches = new ArrayList<>(keys);
        final AxisConfiguration.AxisTypeEnum selectedAxisType = axisTypeEnum;
        MedicineLangTable medicineLangTable = MedicineLangTable.getInstance(app());

        String columnName = medicineLangTable.getColumnNameByType(axisTypeEnum);

        // Two-column axes inject a column list whose backticks close and reopen the template's
        // quoting. For example, `[PIVOT_NAME]` becomes `efficacy` AS 'value', `side_effects`. This
        // relies on the template wrapping the token in backticks.
        if(axisTypeEnum == AxisConfiguration.AxisTypeEnum.EFFICACY_SIDE_EFFECTS) {
            columnName = "efficacy` AS 'value', `side_effects";
        } else if (axisTypeEnum == AxisConfiguration.AxisTypeEnum.NAME_GENERIC_BRAND) {
            columnName = "drug` AS 'value', `brand_names";
        }

        String sqlQuery = dropDownIntersectionQuery.replace(AXIS_COLUMN_TO_REPLACE_IN_QUERY, columnName);

        // The keys pass as List<Axis> through an unchecked double cast, and no element is checked
        // here, so every key is expected to be an Axis.
        String axisWhereCondition = medicineLangTable.buildLikeQueryByAxisList((List<Axis>) (List<?>) axisSearches, dropDownIntersectionList, axisTypeEnum);
        sqlQuery = sqlQuery.replace(WHERE_CONDITION_TO_REPLACE_IN_QUERY,axisWhereCondition);

        medicineLangTable.executeSelectSql(sqlQuery, axisTypeEnum, app(), new MedicineLangTable.OnQueryCompletedListener() {
            @Override
            public void onQueryComplete(HashMap<String, String> searchResultMap) {
                // Shown from the query callback and hidden by the runnable's main-looper handler
                // after listeners get the list, so the two calls must stay paired.
                app().getDialogManager().showProgressBarDialog();
                DropDownBuilderRunnable runnable = new DropDownBuilderRunnable(dropDownIntersectionList, position, searchResultMap, selectedAxisType, app());
                new Thread(runnable).start();
            }
        });
        // Always empty; callers get the drop-down contents only through the listener callback.
        return new ArrayList<>();
    }

    /**
     * Carries everything the worker needs, runs the per-tag database checks off the calling
     * thread, and posts the finished list back to the main thread.
     */
    private class DropDownBuilderRunnable implements Runnable {
        /**
         * The only message code the handler acts on; other codes are ignored.
         */
        private static final int DROP_DOWN_BUILD_FINISHED = 1;

        private HashMap<String, String> searchResultMap;
        private AxisConfiguration.AxisTypeEnum selectedAxisType;
        private List<String> dropDownIntersectionList;
        private int position;
        private NbnApplication nbnApp;
        private Handler requestHandler;

        public DropDownBuilderRunnable(List<String> dropDownIntersectionList, int position, HashMap<String, String> searchResultMap, AxisConfiguration.AxisTypeEnum axisTypeEnum, NbnApplication nbnApplication) {
            this.searchResultMap = searchResultMap;
            this.dropDownIntersectionList = dropDownIntersectionList;
            this.position = position;
            this.selectedAxisType = axisTypeEnum;
            this.nbnApp = nbnApplication;
            // The handler is built on whichever thread runs the query callback, but it binds to
            // the main looper explicitly, so delivery always goes to the main thread.
            initRequestHandler();
        }

        @Override
        public void run() {
            List<String> referenceList;
            // On the first axis, each tag is compared with the tag list itself, so any tag whose
            // database check passes is enabled. On later axes, a tag is enabled only if some key
            // of the SQL result contains it.
            if(position == FIRST_AXIS_DROP_DOWN_SELECTED)
                referenceList = dropDownIntersectionList;
            else
                referenceList = new ArrayList<>(searchResultMap.keySet());
            List<IAxisSearch> resultsList = createDropDownIntersactionList(dropDownIntersectionList, referenceList, selectedAxisType, position);
            // The list travels as the message's obj and is read back in handleMessage on the main
            // thread.
            requestHandler.obtainMessage(DROP_DOWN_BUILD_FINISHED, resultsList).sendToTarget();
        }

        private void initRequestHandler() {
            requestHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Listeners receive the result before the progress dialog closes.
                    if (msg.what == DROP_DOWN_BUILD_FINISHED) {
                        List<IAxisSearch> result = (List<IAxisSearch>) msg.obj;
                        notifyOnQueryCompleted(result);
                        nbnApp.getDialogManager().hideProgressDialog();
                    }
                }
            };
        }
    }

    /**
     * Sends results to every registered listener, whichever listener started the refresh.
     */
    private void notifyOnQueryCompleted(List<IAxisSearch> resultMap) {
        for (OnSqlQueryListener onSqlQueryListener : onSqlQueryListenerSet) {
            if(onSqlQueryListener != null) {
                onSqlQueryListener.onSqlQueryFinished(resultMap);
            }
        }
    }

    /**
     * Returns one AxisResult for each tag, keeping disabled ones. A tag is enabled when some
     * reference string contains it, ignoring case, and isDropDownValueEnabled finds drugs for it.
     * The check repeats for every matching reference string. For example, tag ssri with references
     * [SSRI antidepressant, other] matches once and runs one query.
     */
    private List<IAxisSearch> createDropDownIntersactionList(List<String> dropDownAxisList, List<String> axisSearchList, AxisConfiguration.AxisTypeEnum selectedAxisType, int position) {
        List<IAxisSearch> dropDownIntersecationResultList = new ArrayList<>();

        for (String searchTagString : dropDownAxisList) {
            boolean isEnabled = false;

            for (String axisSearchString : axisSearchList) {
                if(axisSearchString.toLowerCase().contains(searchTagString.toLowerCase())) {
                    if(isDropDownValueEnabled(searchTagString, selectedAxisType)) {
                        isEnabled = true;
                    }
                }
            }

            dropDownIntersecationResultList.add(new AxisResult(medicineNameCorrections(searchTagString), selectedAxisType, isEnabled));
        }

        Collections.sort(dropDownIntersecationResultList, AxisResult.AxisResultComparator);
        return dropDownIntersecationResultList;
    }

    /**
     * Asks whether any drug fits the tag by replacing the template's condition clause: a drug-name
     * LIKE for names, a three-column OR for efficacy, or, for other axes, the template's LIKE plus
     * a MedicineSearch LIKE inside one bracket. Returns true when the select returns any row.
     */
    private boolean isDropDownValueEnabled(String searchTag, AxisConfiguration.AxisTypeEnum selectedAxisType) {
        // Trimmed, then escaped. Each branch wraps the tag in % so it matches anywhere in the
        // column.
        searchTag = escapeSqlString(searchTag.trim());

        String queryToCheckDatabase;
        HashMap<String, String> queryResult;

        MedicineLangTable medicineLangTable = MedicineLangTable.getInstance(app());

        if(selectedAxisType == AxisConfiguration.AxisTypeEnum.NAME_GENERIC_BRAND) {
            // The name axis checks only the drug column here, not brand names.
            String axisWhereCondition = " AND (`drug` LIKE '%"+ searchTag +"%')";
            queryToCheckDatabase = getQueryByKey(KEY_SEARCH_DRUGS_BY_VALUE_IN_PIVOT_QUERY).replace(SEARCH_DRUGS_CONDITION_REPLACE2, axisWhereCondition);
        }
        else if(selectedAxisType == AxisConfiguration.AxisTypeEnum.EFFICACY_SIDE_EFFECTS) {
            String axisWhereCondition = " AND( MedicineSearch.`efficacy` LIKE '%"+ searchTag +"%' OR MedicineSearch.`side_effects` LIKE '%"+searchTag+"%' OR MedicineSearch.`committee_notes` LIKE '%"+searchTag+"%')";
            queryToCheckDatabase = getQueryByKey(KEY_SEARCH_DRUGS_BY_VALUE_IN_PIVOT_QUERY).replace(SEARCH_DRUGS_CONDITION_REPLACE2, axisWhereCondition);
        }

        else {
            // The template's LIKE and the one added after it are bracketed together, so the
            // template's other conditions hold for both.
            queryToCheckDatabase = getQueryByKey(KEY_SEARCH_DRUGS_BY_VALUE_IN_PIVOT_QUERY).replace(SEARCH_DRUGS_CONDITION_REPLACE2, SEARCH_DRUGS_CONDITION_REPLACE2.replace("AND ", "AND (")).replace(AXIS_COLUMN_TO_REPLACE_IN_QUERY, medicineLangTable.getColumnNameByType(selectedAxisType)).replace(SEARCH_STRING_TO_REPLACE_IN_QUERY, "%"+searchTag+"%");

            // Closes the bracket opened by the AND ( swap above. Because it is appended to the end
            // of the query text, it joins that bracket only when the condition clause ends the
            // template. For axis column mode_of_action and tag ssri, the clause reads AND
            // (MedicineSearch.`mode_of_action` LIKE '%ssri%' OR MedicineSearch.`mode_of_action`
            // LIKE '%ssri%').
            queryToCheckDatabase += " OR MedicineSearch.`" + medicineLangTable.getColumnNameByType(selectedAxisType) + "` LIKE '%"+searchTag+"%')";
        }

        // selectSql returns its map directly, so on the drop-down path the check runs on the
        // worker thread.
        queryResult = medicineLangTable.selectSql(queryToCheckDatabase, selectedAxisType);

        return !queryResult.isEmpty();
    }
    
    //Axis Autocomplete Queries
    private String buildAutocompleteQuery(String searchQuery, AxisConfiguration.AxisTypeEnum axisTypeEnum) {
        String baseQuery;
        MedicineLangTable medicineLangTable = MedicineLangTable.getInstance(app());
        String columnName;

        if (axisTypeEnum == AxisConfiguration.AxisTypeEnum.GENERAL || axisTypeEnum == AxisConfiguration.AxisTypeEnum.NONE) {
            baseQuery = getQueryByKey(KEY_GENERAL_SEARCH_BY_WORDS_TABLE);
        }
        else {
            baseQuery = getQueryByKey(KEY_PIVOT_AUTOCOMPLETE);
        }

        // Looked up for every type, but only the pivot branch uses it.
        columnName = medicineLangTable.getColumnNameByType(axisTypeEnum);
        if(axisTypeEnum == AxisConfiguration.AxisTypeEnum.GENERAL
                || axisTypeEnum == AxisConfiguration.AxisTypeEnum.NONE) {
            baseQuery = baseQuery.replace(SEARCH_STRING_TO_REPLACE_IN_QUERY,escapeSqlString(searchQuery)+"%");
        } else {
            baseQuery = baseQuery.replace(AXIS_COLUMN_TO_REPLACE_IN_QUERY, KEY_VALUE_TO_REPLACE).replace(SEARCH_STRING_TO_REPLACE_IN_QUERY, escapeSqlString(searchQuery)).replace(TABLE_NAME_TO_REPLACE_IN_QUERY, getWordsTableNameByColumnName(columnName));
        }

        return baseQuery;
    }

    /**
     * Fills the practical-notes template the same way as the pivot branch of
     * buildAutocompleteQuery. queryAxisAutocomplete runs it as a second pass only for efficacy and
     * side effects.
     */
    private String buildEfficiancyAutocompleteQuery(String searchQuery, AxisConfiguration.AxisTypeEnum axisTypeEnum) {
        String baseQuery = getQueryByKey(KEY_PIVOT_PRACTICAL_NOTES_AUTOCOMPLETE_QUERY);
        MedicineLangTable medicineLangTable = MedicineLangTable.getInstance(app());
        String columnName = medicineLangTable.getColumnNameByType(axisTypeEnum);
        baseQuery = baseQuery.replace(AXIS_COLUMN_TO_REPLACE_IN_QUERY, KEY_VALUE_TO_REPLACE).replace(SEARCH_STRING_TO_REPLACE_IN_QUERY, escapeSqlString(searchQuery)).replace(TABLE_NAME_TO_REPLACE_IN_QUERY, getWordsTableNameByColumnName(columnName));

        return baseQuery;
    }

    /**
     * Empty input returns an empty list without touching the database. Otherwise synonyms of the
     * text are fetched (except for drug names) and the autocomplete template is run. For specific
     * axes, each synonym is kept only if a drug query built from it returns rows. One of the two
     * list builders then merges words and synonyms.
     */
    public List<IAxisSearch> queryAxisAutocomplete(String axisQuery, AxisConfiguration.AxisTypeEnum axisTypeEnum) {
        String synonymSQLQuery, autocompleteQuery;
        List<String> synonymListResult = new ArrayList<>();
        HashMap<String, HashMap<String, String>> axisResultMap;
        List<IAxisSearch> axisSearchList;

        if(axisQuery.isEmpty()) {
            return new ArrayList<>();
        }

        if(axisTypeEnum != AxisConfiguration.AxisTypeEnum.NAME_GENERIC_BRAND) {
            synonymSQLQuery = getQueryByKey(KEY_SYNONYMS_AUTOCOMPLETE_QUERY).replace(SEARCH_STRING_TO_REPLACE_IN_QUERY,escapeSqlString(axisQuery));
            synonymListResult = SynonymsTable.getInstance(app()).selectQuery(synonymSQLQuery);
            // Deduplication goes through a HashSet, so synonym order afterwards is arbitrary; the
            // list builders sort later.
            synonymListResult = clearSynonymsDuplicates(synonymListResult);
            Log.d("log-search-1-1", synonymListResult.toString());
        }

        autocompleteQuery = buildAutocompleteQuery(axisQuery, axisTypeEnum);
        axisResultMap = MedicineLangTable.getInstance(app()).selectSqlSearch(autocompleteQuery, axisTypeEnum);

        Log.d("log-search-map", axisResultMap.toString());

        if(axisTypeEnum != AxisConfiguration.AxisTypeEnum.GENERAL && axisTypeEnum != AxisConfiguration.AxisTypeEnum.NONE) {
            if(axisTypeEnum == AxisConfiguration.AxisTypeEnum.EFFICACY_SIDE_EFFECTS) {
                String queryTwo = buildEfficiancyAutocompleteQuery(axisQuery, axisTypeEnum);
                // Both maps are keyed by word, so putAll lets a practical-notes row replace an
                // autocomplete row for the same word.
                axisResultMap.putAll(MedicineLangTable.getInstance(app()).selectSqlSearch(queryTwo, axisTypeEnum));
            }
            // Iterator.remove drops entries during the walk without
            // ConcurrentModificationException.
            Iterator<String> iter = synonymListResult.iterator();

            while (iter.hasNext()) {
                String synonymToCheck = iter.next();

                // A one-entry map makes this synonym the only, and so the last, axis that
                // buildAxisDrugsQuery reads. Building the query may also add to or clear the
                // shared synonymsList, as buildAxisDrugsQuery always does.
                Axis axis = new Axis();
                axis.setAxisTypeEnum(axisTypeEnum);
                axis.setSearchQuery(synonymToCheck);
                axis.setFromSearchButton(true);

                AxisResult axisResult = new AxisResult(synonymToCheck, axisTypeEnum, true, true);

                HashMap<IAxisSearch, IAxisSearch> axisSearchMap = new HashMap<>();
                axisSearchMap.put(axis, axisResult);

                String queryToCheckDB = buildAxisDrugsQuery(axisSearchMap);

                // Synonyms whose drug query returns nothing are removed, so only terms that lead
                // to drugs are offered.
                if(MedicineLangTable.getInstance(app()).selectQuery(queryToCheckDB).isEmpty()) {
                    iter.remove();
                }
            }
        }

        Log.d("log-search-axisTypeEnum", axisTypeEnum.toString());
        Log.d("log-search-axisTypeEnum", axisQuery);
        Log.d("log-search-axisTypeEnum", axisResultMap.toString());
        Log.d("log-search-axisTypeEnum", synonymListResult.toString());

        // For these exact inputs, ignoring case, the builder choice changes: approved indication
        // joins NONE on the synonym-first builder, and GENERAL moves to the per-column builder.
        if(!axisQuery.toLowerCase().equals("ocd")
                && !axisQuery.toLowerCase().equals("oc")
                && !axisQuery.toLowerCase().equals("o")) {
            Log.d("log-search-1-1-Result", "BEFORE");
            if(axisTypeEnum == AxisConfiguration.AxisTypeEnum.GENERAL || axisTypeEnum == AxisConfiguration.AxisTypeEnum.NONE){
                axisSearchList = createAxisListFromHashMap(axisResultMap, synonymListResult);
            } else {
                axisSearchList = createAxisListWithoutSynonymsFromHashMap(axisResultMap, synonymListResult, axisTypeEnum);
            }
            Log.d("log-search-1-1-Result", axisSearchList.toString());
        } else {
            if(axisTypeEnum == AxisConfiguration.AxisTypeEnum.APPROVED_INDICATION || axisTypeEnum == AxisConfiguration.AxisTypeEnum.NONE){
                axisSearchList = createAxisListFromHashMap(axisResultMap, synonymListResult);
            } else {
                axisSearchList = createAxisListWithoutSynonymsFromHashMap(axisResultMap, synonymListResult, axisTypeEnum);
            }
            Log.d("log-search-1-1-Result", axisSearchList.toString());
        }

        return axisSearchList;
    }

    //Search Drugs Advance & Simple Queries
    public List<IAxisSearch> queryAxisDrugs(HashMap<IAxisSearch, IAxisSearch> searchAxisMap) {
        List<IAxisSearch> axisSearchResults;
        MedicineLangTable medicineLangTable = MedicineLangTable.getInstance(app());
        String sqlQuery = buildAxisDrugsQuery(searchAxisMap);
        // selectQueryId yields id to drug text, which createAxisList turns into results carrying
        // ids.
        HashMap<String, String> sqlQueryResult = medicineLangTable.selectQueryId(sqlQuery);
        axisSearchResults = createAxisList(sqlQueryResult, AxisConfiguration.AxisTypeEnum.NAME_GENERIC_BRAND);
        return axisSearchResults;
    }

    /**
     * Fills the condition clause of the drugs-by-value template. Synonym results go through
     * buildSynonymsQuery. Other results build a LIKE by axis type, with efficacy and approved
     * indication also expanded through synonymsCrossQuery.
     */
    private String buildAxisDrugsQuery(HashMap<IAxisSearch, IAxisSearch> searchAxisMap) {
        String searchDrugsQuery = getQueryByKey(KEY_SEARCH_DRUGS_BY_VALUE_IN_PIVOT_QUERY);

        String axisWhereCondition = "";
        int axisCount = 0;

        // Only the last axis in the map contributes to the condition
        for (Map.Entry<IAxisSearch, IAxisSearch> entry : searchAxisMap.entrySet()) {
            // For a plain HashMap, iteration order is not insertion order, so which entry counts
            // as last depends on hashing unless the caller passes a LinkedHashMap.
            axisCount++;

            if(searchAxisMap.size() == axisCount) {
                Axis axis = (Axis)entry.getKey();
                AxisResult axisResult = ((AxisResult)entry.getValue());

                if(axisResult.isSynoynm()) {
                    String synonymsQuery = buildSynonymsQuery(axisResult.getTitle(), axis.getAxisTypeEnum());

                    // With earlier axes present, the synonym condition goes into a second template
                    // copy after INTERSECT, narrowed by a LIKE on the typed text; in that copy,
                    // the placeholder form without the MedicineSearch prefix is the one replaced.
                    // A lone axis uses the synonym condition directly.
                    if(axisCount > 1) {
                        axisWhereCondition += "INTERSECT ";
                        axisWhereCondition += getQueryByKey(KEY_SEARCH_DRUGS_BY_VALUE_IN_PIVOT_QUERY).replace(SEARCH_DRUGS_CONDITION_REPLACE, synonymsQuery);
                        axisWhereCondition += "AND(" + MedicineLangTable.getInstance(app()).buildLikeQueryByValue(axis.getSearchQuery()) + ")";
                    } else {
                        axisWhereCondition += synonymsQuery;
                    }
                }

                else {
                    // Plain text from general or free search falls to the else below: a LIKE on
                    // the value columns, then the shared synonyms list is cleared.
                    if (axis.getAxisTypeEnum() != AxisConfiguration.AxisTypeEnum.NONE && axis.getAxisTypeEnum() != AxisConfiguration.AxisTypeEnum.GENERAL) {
                        if(axis.getAxisTypeEnum() == AxisConfiguration.AxisTypeEnum.NAME_GENERIC_BRAND) {
                            axisWhereCondition += "AND(" + MedicineLangTable.getInstance(app()).buildLikeQueryByName(axis.getSearchQuery()) + ")";
                        }
                        else if(axis.getAxisTypeEnum() == AxisConfiguration.AxisTypeEnum.MODE_OF_ACTION) {
                            axisWhereCondition += "AND(" + MedicineLangTable.getInstance(app()).buildLikeQueryByColumnName(axis.getSearchQuery(), "mode_of_action") + ")";
                        }
                        else if(axis.getAxisTypeEnum() == AxisConfiguration.AxisTypeEnum.TERMINOLOGY) {
                            axisWhereCondition += "AND(" + MedicineLangTable.getInstance(app()).buildLikeQueryByColumnName(axis.getSearchQuery(), "former_terminology") + ")";
                        }
                        else if(axis.getAxisTypeEnum() == AxisConfiguration.AxisTypeEnum.EFFICACY_SIDE_EFFECTS) {
                            // Efficacy lower-cases the typed text before matching; approved
                            // indication keeps it as typed.
                            axisWhereCondition += synonymsCrossQuery("efficacy","side_effects", axis.getSearchQuery().toLowerCase(), axisResult.getTitle());
                        }
                        else if(axis.getAxisTypeEnum() == AxisConfiguration.AxisTypeEnum.APPROVED_INDICATION) {
                            axisWhereCondition += synonymsCrossQuery("efficacy", "approved_indications", axis.getSearchQuery(), axisResult.getTitle());
                        }
                        else {
                            // Remaining axis types, such as pharmacology and pregnancy, go through
                            // getMobileRegexQuery. Clearing synonymsList afterwards discards any
                            // synonyms that call just gathered.
                            axisWhereCondition += getMobileRegexQuery(axis);
                            synonymsList.clear();
                        }
                    } else {
                        axisWhereCondition += "AND(" + MedicineLangTable.getInstance(app()).buildLikeQueryByValue(axis.getSearchQuery()) + ")";
                        synonymsList.clear();
                    }
                }
            }
        }

        Log.d("log-search-28", axisWhereCondition);

        // The built condition replaces the placeholder clause; an empty condition simply removes
        // it, leaving the template's fixed filters.
        searchDrugsQuery = searchDrugsQuery.replace(SEARCH_DRUGS_CONDITION_REPLACE2, axisWhereCondition)
                .replace("WHERE Medicine.active = 1           AND Main.`lang_id` = 2 " + SEARCH_DRUGS_CONDITION_REPLACE2, "");

        Log.d("log-search-29", searchDrugsQuery);

        return searchDrugsQuery;
    }

    /**
     * Pharmacology text is matched with four patterns: surrounded by spaces, at the column start
     * followed by anything, at the start followed by a space, and at the end after a space. For
     * ssri, 'x ssri y', 'ssri blocker' and 'an ssri' all match. Other axes use synonym expansion
     * instead.
     */
    private String getMobileRegexQuery(Axis axis) {
        String pharmacologicalQuery = "";
        if(axis.getAxisTypeEnum() == AxisConfiguration.AxisTypeEnum.PHARMACOLOGY) {
            String searchQuery = escapeSqlString(axis.getSearchQuery());

            if(axis.getAxisTypeEnum() == AxisConfiguration.AxisTypeEnum.TERMINOLOGY) {
                pharmacologicalQuery += " AND (MedicineSearch.`"+ MedicineLangTable.getInstance(app()).getColumnNameByType(axis.getAxisTypeEnum())+"` LIKE '%"+ searchQuery +"%' )";
            }

            else {
                pharmacologicalQuery += " AND (MedicineSearch.`" + MedicineLangTable.getInstance(app()).getColumnNameByType(axis.getAxisTypeEnum()) + "` LIKE '% " + searchQuery + " %' OR MedicineSearch.`" + MedicineLangTable.getInstance(app()).getColumnNameByType(axis.getAxisTypeEnum()) + "` LIKE '" + searchQuery + "%' OR MedicineSearch.`" + MedicineLangTable.getInstance(app()).getColumnNameByType(axis.getAxisTypeEnum()) + "` LIKE '" + searchQuery + " %' OR MedicineSearch.`" + MedicineLangTable.getInstance(app()).getColumnNameByType(axis.getAxisTypeEnum()) + "` LIKE '% " + searchQuery + "' )";
            }
        } else {
            pharmacologicalQuery += buildSynonymsQuery(axis.getSearchQuery(), axis.getAxisTypeEnum());
        }

        return pharmacologicalQuery;
    }

    /**
     * Builds an OR clause over two columns; callers pass efficacy first and side_effects or
     * approved_indications second. Synonyms of the clicked title are looked up first. With none,
     * the typed text must sit between spaces in the first column, while the second column also
     * accepts looser forms. With synonyms, each column also gets the LIKE string SynonymsTable
     * builds from the list.
     */
    private String synonymsCrossQuery(String pharmacologyColumn, String modeOfActionColumn, String axisRegexValue, String axisValue) {
        String axisWhereCondition;
        String regexValue = escapeSqlString(axisRegexValue);
        String queryToCheckDatabase = getQueryByKey(KEY_SEARCH_IN_SYNONYMS_QUERY).replace(SEARCH_STRING_TO_REPLACE_IN_QUERY, escapeSqlString(axisValue));

        Log.d("log-search-Click", queryToCheckDatabase);
        List<String> resultList = MedicineLangTable.getInstance(app()).selectQuery(queryToCheckDatabase);
        resultList = clearSynonymsDuplicates(resultList);
        Log.d("log-search-Click", resultList.toString());

        if(resultList.isEmpty()) {
            // The last pattern is a bare substring, so in the second column it already covers the
            // two spaced forms before it.
            axisWhereCondition = " AND (MedicineSearch.`"+pharmacologyColumn+"`LIKE '% "+ regexValue +" %' OR MedicineSearch.`"+modeOfActionColumn+"`LIKE '% "+ regexValue +" %' OR MedicineSearch.`"+modeOfActionColumn+"`LIKE '% "+ regexValue +"%' OR MedicineSearch.`"+modeOfActionColumn+"`LIKE '%"+ regexValue +"%' )";
        }
        else {
            axisWhereCondition = " AND (MedicineSearch.`"+pharmacologyColumn+"`LIKE '% "+ regexValue +" %' OR MedicineSearch.`"+pharmacologyColumn+"`LIKE "+SynonymsTable.getInstance(app()).buildSynonymsString(resultList, pharmacologyColumn)+" OR MedicineSearch.`"+modeOfActionColumn+"`LIKE '% "+ regexValue +" %' OR MedicineSearch.`"+modeOfActionColumn+"`LIKE "+SynonymsTable.getInstance(app()).buildSynonymsString(resultList, modeOfActionColumn)+" )";
        }
        return axisWhereCondition;
    }

    /**
     * Equality is exact, so Ssri and ssri both stay. The returned order follows the set, not the
     * input.
     */
    private List<String> clearSynonymsDuplicates(List<String> inputList) {
        HashSet<String> hashSet = new HashSet<>();
        List<String> listToReturn = new ArrayList<>();
        hashSet.addAll(inputList);

        listToReturn.addAll(hashSet);

        return listToReturn;
    }

    /**
     * Turns synonyms of the text into a condition chosen by axis type. General and NONE add the
     * text itself and build a union over copies of the drugs-by-value template. Drug names use a
     * two-column builder without the text. Efficacy adds the text and uses efficacy and
     * side_effects. Pharmacology and pregnancy add the text to a single-column builder; other
     * types use it without the text.
     */
    private String buildSynonymsQuery(String axisRegexValue, AxisConfiguration.AxisTypeEnum axisType) {
        String result;
        String queryToCheckDatabase = getQueryByKey(KEY_SEARCH_IN_SYNONYMS_QUERY).replace(SEARCH_STRING_TO_REPLACE_IN_QUERY, escapeSqlString(axisRegexValue));
        // This local list hides the field; the field changes only through the addAll at the end.
        List<String> synonymsList = MedicineLangTable.getInstance(app()).selectQuery(queryToCheckDatabase);
        synonymsList = clearSynonymsDuplicates(synonymsList);

        if(axisType == AxisConfiguration.AxisTypeEnum.NONE || axisType == AxisConfiguration.AxisTypeEnum.GENERAL) {
            synonymsList.add(axisRegexValue);
            result = SynonymsTable.getInstance(app()).buildUnionSynonymsQuery(synonymsList,getQueryByKey(KEY_SEARCH_DRUGS_BY_VALUE_IN_PIVOT_QUERY),SEARCH_DRUGS_CONDITION_REPLACE2);
        }

        else if(axisType == AxisConfiguration.AxisTypeEnum.NAME_GENERIC_BRAND) {
            result = SynonymsTable.getInstance(app()).buildSynonymsByPivotMultiple(axisType, synonymsList, "drug", "brand_names");
        } else if(axisType == AxisConfiguration.AxisTypeEnum.EFFICACY_SIDE_EFFECTS) {
            synonymsList.add(axisRegexValue);
            result = SynonymsTable.getInstance(app()).buildSynonymsByPivotMultiple(axisType, synonymsList, "efficacy", "side_effects");
        } else if(axisType == AxisConfiguration.AxisTypeEnum.PHARMACOLOGY) {
            synonymsList.add(axisRegexValue);
            result = SynonymsTable.getInstance(app()).buildSynonymsByPivotQuery(synonymsList, MedicineLangTable.getInstance(app()).getColumnNameByType(axisType));
        } else if(axisType == AxisConfiguration.AxisTypeEnum.PREGNANCY) {
            synonymsList.add(axisRegexValue);
            result = SynonymsTable.getInstance(app()).buildSynonymsByPivotQuery(synonymsList, MedicineLangTable.getInstance(app()).getColumnNameByType(axisType));
        } else {
            if(synonymsList == null) {
                SynonymsTable.getInstance(app()).buildSynonymsByPivotQuery(synonymsList, MedicineLangTable.getInstance(app()).getColumnNameByType(axisType));
            }
                result = SynonymsTable.getInstance(app()).buildSynonymsByPivotQuery(synonymsList, MedicineLangTable.getInstance(app()).getColumnNameByType(axisType));
        }

        // Every synonym used, plus the text where it was added, accumulates in the shared list
        // until buildAxisDrugsQuery clears it.
        this.synonymsList.addAll(synonymsList);

        return result;
    }

    //Related Drugs Query
    public LinkedHashMap<Integer, List<DrugInfo>> queryRelatedDrugs(String drugName, String relatedMedicineId, boolean isThroughSearchButton) {
        String searchByNameQuery, relatedDrugsQuery;

        if(isThroughSearchButton) {
            searchByNameQuery = getQueryByKey(KEY_SEARCH_DRUG_BY_NAME_SEARCH_BUTTON).replace(DRUG_NAME_TO_REPLACE_IN_QUERY, escapeSqlString(drugName));
        } else if(relatedMedicineId.equals("0")) {
            searchByNameQuery = getQueryByKey(KEY_SEARCH_DRUG_BY_NAME_QUERY).replace(DRUG_NAME_TO_REPLACE_IN_QUERY, escapeSqlString(drugName));
        }
        else {
            searchByNameQuery = getQueryByKey(KEY_SEARCH_DRUG_BY_ID).replace(MEDICINE_ID_TO_REPLACE_IN_QUERY, escapeSqlString(relatedMedicineId));
        }

        relatedDrugsQuery = getQueryByKey(KEY_SEARCH_RELATED_DRUGS_QUERY);
        return MedicineLangTable.getInstance(app()).getRelatedDrugsQuery(searchByNameQuery, relatedDrugsQuery, app(), drugName);
    }

    //Others
    private AxisConfiguration.AxisTypeEnum getAxisTypeByColumn(String columnName) {
        switch (columnName) {
            case "drug_and_brand":
                return AxisConfiguration.AxisTypeEnum.NAME_GENERIC_BRAND;
            case "mode_of_action":
                return AxisConfiguration.AxisTypeEnum.MODE_OF_ACTION;
            case "pharmacological_target":
                return AxisConfiguration.AxisTypeEnum.PHARMACOLOGY;
            case "approved_indications":
                return AxisConfiguration.AxisTypeEnum.APPROVED_INDICATION;
            case "efficacy_and_side_effects":
                return AxisConfiguration.AxisTypeEnum.EFFICACY_SIDE_EFFECTS;
            case "former_terminology":
                return AxisConfiguration.AxisTypeEnum.TERMINOLOGY;
            case "pregnancy":
                return AxisConfiguration.AxisTypeEnum.PREGNANCY;
            default:
                return AxisConfiguration.AxisTypeEnum.NONE;
        }
    }

    /**
     * Looks up the words table for an axis column in the server-supplied map. A missing column
     * gives an empty string, so [TABLE_NAME] is replaced by nothing.
     */
    private String getWordsTableNameByColumnName(String columnName) {
        HashMap<String, String> axisNameToTableNameMap = app().getGeneralDeclaration().getMedicineWordsTablesMap();
        String tableName = "";

        if(axisNameToTableNameMap.containsKey(columnName)) {
            tableName = axisNameToTableNameMap.get(columnName);
        }

        return tableName;
    }

    /**
     * Categories of downloaded statements. getQueries filters by them, and initTablesQuery uses
     * every value except NONE.
     */
    public enum SqlTableTypeEnum {
        NONE,
        MEDICINE_MAIN_TABLE,
        MEDICINE_LANG_TABLE,
        SYNONYMS_TABLE,
        GENERIC_AND_BRAND_WORDS,
        PHARMACOLOGY_WORDS,
        MODE_OF_ACTION_WORDS,
        APPROVED_WORDS,
        EFFICACY_SIDE_EFFECTS_WORDS,
        FORMER_WORDS,
        PRACTICAL_WORDS;
    }

    /**
     * The no-argument form means table setup ended, whether or not it succeeded. The list form
     * delivers drop-down results on the main thread. Every registered listener receives both
     * kinds.
     */
    public interface OnSqlQueryListener {
        void onSqlQueryFinished();
        void onSqlQueryFinished(List<IAxisSearch> resultMap);
    }
}
