/*
 * Extends the base general-declaration parsing with app-specific settings: languages, search tags,
 * table update timestamps, search SQL queries, a drug-info layout, store and share links,
 * word-table names, an abbreviation flag and a how-it-works video. parseData lets the superclass
 * parse first. It then calls one private parser per section, each reading its own key and falling
 * back to a Parser default when the key is missing. Three getters replace a null map with an empty
 * one on first access. The other getters return whatever was parsed, which is null or zero before
 * parseData runs.
 */
package il.co.calrivia.nbnomenclature_version_2_0.server_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.nbnomenclature_version_2_0.data.DrugInfo;
import il.co.calrivia.nbnomenclature_version_2_0.data_request.SqlQuery;
import il.co.calrivia.nbnomenclature_version_2_0.utils.AxisConfiguration;
import il.co.calrivia.server_request_data.Language;
import il.co.calrivia.server_responses.BaseGeneralDeclarationResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NbnGeneralDeclarationResponse extends BaseGeneralDeclarationResponse {

    /**
     * Key in drugInfoDescriptionMap; together with SECOND_DRUG_INFO_POSITION it names the two
     * slots that receive the parsed list.
     */
    private static final int FIRST_DRUG_INFO_POSITION = 0;
    /**
     * Passed to DrugInfo in place of a local drawable, since every entry built here carries its
     * image as a URL instead.
     */
    public static final int NO_AXIS_DRAWABLE = -1;
    private static final int SECOND_DRUG_INFO_POSITION = 1;
    private JSONObject dropDownSearchTags;
    private HashMap<String, Language> languagesMap;
    private long medicineLastUpdate;
    private long synonymsLastUpdate;
    private HashMap<String, SqlQuery> sqlQueryHashMap;
    private LinkedHashMap<Integer, List<DrugInfo>> drugInfoDescriptionMap;
    private String appStoreUrl;
    private HashMap<String, String> medicineWordsTablesMap;
    private boolean isShowAbbrevFromDatabse;
    private String appShareUrl;

    private String howDoesItWorkVideoUrl;
    private String howDoesItWorkVideoUrlWebm;
    private boolean videoActive;
    private long howDoesItWorkVideoLastUpdate;

    @Override
    protected void parseData(JSONObject response) {
        // The superclass parses first, so its fields are set before the app-specific sections are
        // read.
        super.parseData(response);

        parseLanguages(response);

        parseDropDownLists(response);

        parseMedicineLastUpdate(response);

        parseSynonymsLastUpdate(response);

        parseSqlQueriesHashMap(response);

        parseDrugInfoDescriptionMap(response);

        parseAppShareUrl(response);

        parseAppStoreUrl(response);

        parseMedicineWordsTablesMap(response);

        parseIsShowAbbrevFromDatabase(response);
        
        howDoesItWorkVideo(response);
    }

    private void howDoesItWorkVideo(JSONObject response) {
        JSONObject videoObject = Parser.jsonParse(response, "how_does_it_work_videoArr", Parser.createTempJsonObject());
        howDoesItWorkVideoUrl = Parser.jsonParse(videoObject, "url", Parser.createTempString());
        howDoesItWorkVideoUrlWebm = Parser.jsonParse(videoObject, "url_format_webm", Parser.createTempString());
        videoActive = Parser.jsonParse(videoObject, "active", false);
        // The default is the field's own current value, which is 0 on a fresh object, so a missing
        // "last_update" leaves it unchanged.
        howDoesItWorkVideoLastUpdate = Parser.jsonParse(videoObject, "last_update", howDoesItWorkVideoLastUpdate);
    }

    private void parseIsShowAbbrevFromDatabase(JSONObject response) {
        // Defaults to true when the key is missing.
        isShowAbbrevFromDatabse = Parser.jsonParse(response, "is_show_abbrev_from_database", true);
    }

    public boolean isShowAbbrevFromDatabse () {
        return isShowAbbrevFromDatabse;
    }

    private void parseMedicineWordsTablesMap(JSONObject response) {
        JSONObject medicineWordsTableArr = Parser.jsonParse(response, "medicineWordsTablesArr", Parser.createTempJsonObject());
        // The current map, which is null on the first parse, is handed to the Parser helper, and
        // its result replaces the field.
        medicineWordsTablesMap = Parser.getHashMapFromJson(medicineWordsTablesMap, medicineWordsTableArr);
    }

    private void parseAppStoreUrl(JSONObject response) {
        JSONObject storeLinkObject = Parser.jsonParse(response, "store_linkArr", Parser.createTempJsonObject());
        // Only the "android" entry inside "store_linkArr" is kept.
        appStoreUrl = Parser.jsonParse(storeLinkObject, "android", Parser.createTempString());
    }

    private void parseAppShareUrl(JSONObject response) {
        appShareUrl = Parser.jsonParse(response, "share_url", Parser.createTempString());
    }

    private void parseDrugInfoDescriptionMap(JSONObject response) {
        // The map is rebuilt on every call, so after parseData it is never null, even when
        // "explainArr" is missing.
        drugInfoDescriptionMap = new LinkedHashMap<>();

        List<DrugInfo> list = new ArrayList<>();
        JSONArray infoArr = Parser.jsonParse(response, "explainArr", Parser.createTempJsonArray());

        for (int index = 0; index < infoArr.length(); index++) {
            JSONObject explainObject = Parser.jsonParse(infoArr, index, new JSONObject());
            // The "id" value is used as an ordinal into AxisTypeEnum.values(). For example, id 2
            // selects the third constant, and a missing id selects the first. An id outside the
            // enum's range throws ArrayIndexOutOfBoundsException.
            AxisConfiguration.AxisTypeEnum axisType = AxisConfiguration.AxisTypeEnum.values()[Parser.jsonParse(explainObject, "id", 0)];
            String title = Parser.jsonParse(explainObject, "title", Parser.createTempString());
            String labelTitle = Parser.jsonParse(explainObject, "label_title", Parser.createTempString());
            String imageUrl = Parser.jsonParse(explainObject, "logo_path", Parser.createTempString());

            // Axis types not named in this switch add no entry.
            switch (axisType) {
                case NAME_GENERIC_BRAND:
                    // Only the header entry also carries "label_title".
                    list.add(new DrugInfo(title, labelTitle, NO_AXIS_DRAWABLE,
                            imageUrl, DrugInfo.DrugInfoTypeEnum.DRUG_MAIN_HEADER));
                    break;
                case APPROVED_INDICATION:
                case PREGNANCY:
                case EFFICACY_SIDE_EFFECTS:
                case SIDE_EFFECTS:
                case NOTES:
                case TERMINOLOGY:
                case NEURO:
                    list.add(new DrugInfo(title, NO_AXIS_DRAWABLE, imageUrl, DrugInfo.DrugInfoTypeEnum.DRUG_REGULAR));
                    break;
                case PHARMACOLOGY:
                    // The next array element supplies the mode-of-action title and logo. At the
                    // last index the default empty object is used, so both strings take Parser's
                    // defaults. The loop still visits that next element on its own iteration.
                    JSONObject modeOfActionObject = Parser.jsonParse(infoArr, index + 1, new JSONObject());
                    String modeOfActionTitle = Parser.jsonParse(modeOfActionObject, "title", Parser.createTempString());
                    String modeOfActionImageUrl = Parser.jsonParse(modeOfActionObject, "logo_path", Parser.createTempString());

                    // An empty string fills the third text argument, and both drawable slots get
                    // NO_AXIS_DRAWABLE, because the images come from the two URLs.
                    list.add(new DrugInfo(title, modeOfActionTitle, "", NO_AXIS_DRAWABLE,
                            imageUrl, NO_AXIS_DRAWABLE, modeOfActionImageUrl,
                            DrugInfo.DrugInfoTypeEnum.DRUG_PHARMACOLOGY_AND_MODE_OF_ACTION));
                    break;
            }
            // Both keys point to the same list instance, and it is re-put on every iteration, so a
            // change through one key shows through the other. An empty "explainArr" leaves the map
            // empty.
            drugInfoDescriptionMap.put(FIRST_DRUG_INFO_POSITION, list);
            drugInfoDescriptionMap.put(SECOND_DRUG_INFO_POSITION, list);
        }
    }

    private void parseSqlQueriesHashMap(JSONObject response) {
        JSONObject queriesHashMapObject = Parser.jsonParse(response, "mobile_search_queries", Parser.createTempJsonObject());
        // Map keys are the member names of the "mobile_search_queries" object, and each value is
        // parsed as a SqlQuery.
        sqlQueryHashMap = (HashMap<String, SqlQuery>) Parser.createHashMap(queriesHashMapObject, new SqlQuery());
    }

    private void parseMedicineLastUpdate(JSONObject response) {
        // A missing key gives 0, and so does the synonyms timestamp below.
        medicineLastUpdate = Parser.jsonParse(response, "medicine_table_last_update", 0);
    }

    private void parseSynonymsLastUpdate(JSONObject response) {
        synonymsLastUpdate = Parser.jsonParse(response, "synonyms_last_update", 0);
    }

    private void parseDropDownLists(JSONObject response) {
        dropDownSearchTags = Parser.jsonParse(response, "dropDownSearchTags", Parser.createTempJsonObject());
    }

    private void parseLanguages(JSONObject response) {
        JSONObject languagesObject = Parser.jsonParse(response, "languagesArr", Parser.createTempJsonObject());
        // Keys are the member names of "languagesArr", and each value is parsed as a Language.
        languagesMap = (HashMap<String, Language>) Parser.createHashMap(languagesObject, new Language());
    }

    public HashMap<String, String> getMedicineWordsTablesMap() {
        // Replaces null with an empty map and stores it, so later calls return the same instance.
        if (medicineWordsTablesMap == null) {
            medicineWordsTablesMap = new HashMap<>();
        }
        return medicineWordsTablesMap;
    }

    public HashMap<String, SqlQuery> getSqlQueryHashMap() {
        if (sqlQueryHashMap == null) {
            sqlQueryHashMap = new HashMap<>();
        }
        return sqlQueryHashMap;
    }

    public LinkedHashMap<Integer, List<DrugInfo>> getDrugInfoDescriptionMap() {
        // Null only before parseData has run.
        return drugInfoDescriptionMap;
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    public String getAppShareUrl() {
        return appShareUrl;
    }

    public JSONObject getDropDownSearchTags() {
        return dropDownSearchTags;
    }

    public long getMedicineLastUpdate() {
        return medicineLastUpdate;
    }

    public long getSynonymsLastUpdate() {
        return synonymsLastUpdate;
    }

    public String getHowDoesItWorkVideoUrl() {
        return howDoesItWorkVideoUrl;
    }

    public String getHowDoesItWorkVideoUrlWebm() {
        return howDoesItWorkVideoUrlWebm;
    }

    public boolean isVideoActive() {
        return videoActive;
    }

    public long getHowDoesItWorkVideoLastUpdate() {
        return howDoesItWorkVideoLastUpdate;
    }

    public HashMap<String, Language> getLanguagesMap() {
        if (languagesMap == null) {
            languagesMap = new HashMap<>();
        }
        return languagesMap;
    }
}
