/*
 * Part of the stand-in for the app's backend server (see StandInServer): not the real backend.
 * It reads the stand-in's own drug data (drugs.json, synonyms.json, words.json) and turns it into
 * the getSqlQueries statements that build Medicines.db, the mobile_search_queries templates that
 * read it back, the word-table names and the drop-down tags of the generalDeclaration reply.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

final class MedicineData {

    /** The language id the app's Java code puts into its own SQL ("Main.`lang_id` = 2"). */
    private static final int LANG_ID = 2;

    private static final String[] LANG_COLUMNS = {"abbreviation", "uptake_inhibition_selectivity_SERT_NET",
            "uptake_inhibition_selectivity_NET_SERT", "neurotransmitter_effects_preclinical",
            "neurotransmitter_effects_human", "physiological_preclinical", "physiological_human",
            "brain_circuits_preclinical", "brain_circuits_human", "neurobiology_extra"};
    private static final String[] SEARCH_COLUMNS = {"drug", "brand_names", "pharmacological_target", "mode_of_action",
            "approved_indications", "efficacy", "side_effects", "committee_notes", "former_terminology", "pregnancy"};

    /**
     * One row per word table: key in words.json, table name, table_id (the ordinal of the app's
     * SqlTableTypeEnum), drop-down tag group (or null), and the drug columns a word is looked up in
     * for its id.
     */
    private static final String[][] WORD_TABLES = {
            {"pharmacological_target", "words_pharmacological_target", "5", "pharmacological", "pharmacological_target"},
            {"mode_of_action", "words_mode_of_action", "6", "mode_of_action", "mode_of_action"},
            {"approved_indications", "words_approved_indications", "7", "approved_indications", "approved_indications"},
            {"efficacy_and_side_effects", "words_efficacy_and_side_effects", "8", "efficacy_and_side_effects", "efficacy", "side_effects"},
            {"former_terminology", "words_former_terminology", "9", "former_terminology", "former_terminology"},
            {"pregnancy", "words_pregnancy", "9", "pregnancy", "pregnancy"},
            {"practical_notes", "words_practical_notes", "10", null, "committee_notes"}};

    private static final String JOINS = "FROM medicine AS Medicine JOIN medicine_lang AS Main ON Main.medicine_id = Medicine.id "
            + "JOIN medicine_search AS MedicineSearch ON MedicineSearch.medicine_id = Main.medicine_id "
            + "AND MedicineSearch.lang_id = Main.lang_id ";
    private static final String FIRST_ROW_COLUMNS = "SELECT Medicine.id AS id, MedicineSearch.drug AS drug, "
            + "MedicineSearch.pharmacological_target AS pharmacological_target, MedicineSearch.mode_of_action AS mode_of_action, "
            + "Medicine.multifunctional AS multifunctional, Medicine.multimodal AS multimodal ";

    private final JsonArray drugs;
    private final JsonArray synonyms;
    private final JsonObject words;

    MedicineData(Path dataDir) throws IOException {
        drugs = read(dataDir.resolve("drugs.json")).getAsJsonArray();
        synonyms = read(dataDir.resolve("synonyms.json")).getAsJsonArray();
        words = read(dataDir.resolve("words.json")).getAsJsonObject();
    }

    static JsonElement read(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    /** A drug's text column; a column the data leaves out is '' (the app crashes on NULL). */
    static String text(JsonObject drug, String column) {
        JsonElement value = drug.get(column);
        return value == null ? "" : value.getAsString();
    }

    /** The formula image of each drug that has one: formula_<generic name>.png in the media folder. */
    static String formulaFile(JsonObject drug) {
        return "formula_" + text(drug, "drug").toLowerCase(Locale.ROOT) + ".png";
    }

    /**
     * The sql_queries rows of the getSqlQueries reply: one row per table_id, its statements in
     * insert_queriesArr, DDL first. Formula images are addressed under mediaUrl when the file exists.
     */
    JsonArray sqlQueries(String mediaUrl, Path mediaDir) {
        List<String> main = ddl("medicine", "id INTEGER PRIMARY KEY, active INTEGER NOT NULL DEFAULT 1, "
                + "media_id TEXT NOT NULL DEFAULT '', multifunctional TEXT NOT NULL DEFAULT '', multimodal TEXT NOT NULL DEFAULT ''");
        List<String> lang = ddl("medicine_lang", "medicine_id INTEGER NOT NULL, lang_id INTEGER NOT NULL, "
                + textColumns(LANG_COLUMNS) + "PRIMARY KEY (medicine_id, lang_id)");
        lang.addAll(ddl("medicine_search", "medicine_id INTEGER NOT NULL, lang_id INTEGER NOT NULL, "
                + textColumns(SEARCH_COLUMNS) + "PRIMARY KEY (medicine_id, lang_id)"));
        List<String> names = ddl("words_drug_and_brand", "id INTEGER NOT NULL, value TEXT NOT NULL");
        for (JsonElement element : drugs) {
            JsonObject drug = element.getAsJsonObject();
            int id = drug.get("id").getAsInt();
            String formula = Files.exists(mediaDir.resolve(formulaFile(drug))) ? mediaUrl + "/" + formulaFile(drug) : "";
            boolean active = !drug.has("active") || drug.get("active").getAsInt() == 1;
            main.add("INSERT INTO medicine (id, active, media_id, multifunctional, multimodal) VALUES (" + id + ", "
                    + (active ? 1 : 0) + ", " + quote(formula) + ", " + quote(text(drug, "multifunctional")) + ", "
                    + quote(text(drug, "multimodal")) + ")");
            lang.add(insertRow("medicine_lang", LANG_COLUMNS, drug, id));
            lang.add(insertRow("medicine_search", SEARCH_COLUMNS, drug, id));
            names.add(insertWord("words_drug_and_brand", id, text(drug, "drug")));
            for (String brand : text(drug, "brand_names").split(",")) {
                if (!brand.trim().isEmpty()) {
                    names.add(insertWord("words_drug_and_brand", id, brand.trim()));
                }
            }
        }
        List<String> synonymRows = ddl("synonyms", "id INTEGER PRIMARY KEY, group_id INTEGER NOT NULL, value TEXT NOT NULL");
        int synonymId = 0;
        for (int group = 0; group < synonyms.size(); group++) {
            for (JsonElement value : synonyms.get(group).getAsJsonArray()) {
                synonymRows.add("INSERT INTO synonyms (id, group_id, value) VALUES (" + (++synonymId) + ", " + (group + 1)
                        + ", " + quote(value.getAsString()) + ")");
            }
        }
        JsonArray rows = new JsonArray();
        rows.add(row(1, main));
        rows.add(row(2, lang));
        rows.add(row(3, synonymRows));
        rows.add(row(4, names));
        for (int tableId = 5; tableId <= 10; tableId++) {
            List<String> statements = new ArrayList<>();
            for (String[] table : WORD_TABLES) {
                if (Integer.parseInt(table[2]) == tableId) {
                    statements.addAll(ddl(table[1], "id INTEGER NOT NULL, value TEXT NOT NULL"));
                    for (JsonElement word : words.getAsJsonArray(table[0])) {
                        String[] columns = Arrays.copyOfRange(table, 4, table.length);
                        statements.add(insertWord(table[1], drugIdFor(word.getAsString(), columns), word.getAsString()));
                    }
                }
            }
            rows.add(row(tableId, statements));
        }
        return rows;
    }

    /** A word's id: the id of the first drug whose columns hold it, or 0 when none does. */
    private int drugIdFor(String word, String[] columns) {
        String needle = word.toLowerCase(Locale.ROOT);
        for (JsonElement element : drugs) {
            for (String column : columns) {
                if (text(element.getAsJsonObject(), column).toLowerCase(Locale.ROOT).contains(needle)) {
                    return element.getAsJsonObject().get("id").getAsInt();
                }
            }
        }
        return 0;
    }

    /** dropDownSearchTags: the words of each axis, and the generic names for the name axis. */
    JsonObject dropDownSearchTags() {
        JsonObject tags = new JsonObject();
        for (String[] table : WORD_TABLES) {
            if (table[3] != null) {
                tags.add(table[3], words.getAsJsonArray(table[0]).deepCopy());
            }
        }
        JsonArray names = new JsonArray();
        for (JsonElement drug : drugs) {
            names.add(text(drug.getAsJsonObject(), "drug"));
        }
        tags.add("drugs_and_brand_names", names);
        return tags;
    }

    /** medicineWordsTablesArr: the app's axis column names mapped to the word tables above. */
    static JsonObject wordTables() {
        JsonObject tables = new JsonObject();
        tables.addProperty("drug_and_brand", "words_drug_and_brand");
        for (String[] table : WORD_TABLES) {
            if (table[3] != null) {
                tables.addProperty(table[0], table[1]);
            }
        }
        tables.addProperty("side_effects", "words_efficacy_and_side_effects");
        return tables;
    }

    /** mobile_search_queries: the 13 templates the app looks up, written for the schema above. */
    static JsonObject searchQueries() {
        JsonObject queries = new JsonObject();
        query(queries, "search_drugs_by_value_in_pivot_query", "SELECT DISTINCT Medicine.id AS id, MedicineSearch.drug AS value "
                + JOINS + "WHERE Medicine.active = 1           AND Main.`lang_id` = 2 AND MedicineSearch.`[PIVOT_NAME]` LIKE '[STRING_TO_SEARCH]'");
        query(queries, "drop_down_intersection_query", "SELECT DISTINCT `[PIVOT_NAME]` AS 'value' " + JOINS
                + "WHERE Medicine.active = 1 AND Main.`lang_id` = 2 AND ([WHERE_CONDITION])");
        StringBuilder general = new StringBuilder();
        for (String table : new String[]{"words_drug_and_brand", "words_pharmacological_target", "words_mode_of_action",
                "words_approved_indications", "words_efficacy_and_side_effects", "words_former_terminology",
                "words_pregnancy", "words_practical_notes"}) {
            general.append(general.length() == 0 ? "" : " UNION ALL ").append("SELECT id, value FROM ").append(table)
                    .append(" WHERE value LIKE '[STRING_TO_SEARCH]' OR value LIKE '% [STRING_TO_SEARCH]'");
        }
        query(queries, "general_search_autocomplete_query", general.toString());
        query(queries, "pivot_autocomplete_query", "SELECT id, `[PIVOT_NAME]` AS value FROM [TABLE_NAME] "
                + "WHERE `[PIVOT_NAME]` LIKE '[STRING_TO_SEARCH]%' OR `[PIVOT_NAME]` LIKE '% [STRING_TO_SEARCH]%'");
        query(queries, "pivot_practical_notes_autocomplete_query", "SELECT id, value FROM words_practical_notes "
                + "WHERE value LIKE '[STRING_TO_SEARCH]%' OR value LIKE '% [STRING_TO_SEARCH]%'");
        String synonymGroup = "SELECT DISTINCT s2.value AS value FROM synonyms AS s1 JOIN synonyms AS s2 ON s2.group_id = s1.group_id ";
        query(queries, "synonyms_autocomplete_query", synonymGroup + "WHERE s1.value LIKE '[STRING_TO_SEARCH]%'");
        query(queries, "search_in_synonyms_query", synonymGroup + "WHERE s1.value LIKE '[STRING_TO_SEARCH]'");
        String exists = "SELECT CASE WHEN EXISTS (SELECT 1 FROM medicine_search AS MedicineSearch WHERE MedicineSearch.lang_id = 2 AND ";
        query(queries, "check_word_in_pivot_autocomplete_query", exists
                + "MedicineSearch.`[PIVOT_NAME]` LIKE '%[STRING_TO_SEARCH]%') THEN '1' ELSE '0' END AS exist");
        // The app turns the bare token SECOND_PIVOT_NAME into a column name, leaving it in brackets.
        query(queries, "check_word_in_pivot_union_autocomplete_query", exists
                + "(MedicineSearch.`[FIRST_PIVOT_NAME]` LIKE '%[STRING_TO_SEARCH]%' OR MedicineSearch.[SECOND_PIVOT_NAME] "
                + "LIKE '%[STRING_TO_SEARCH]%')) THEN '1' ELSE '0' END AS exist");
        query(queries, "search_drug_by_id", FIRST_ROW_COLUMNS + JOINS + "WHERE Main.lang_id = 2 AND Medicine.id = '[medicine_id]'");
        query(queries, "search_drug_by_name", FIRST_ROW_COLUMNS + JOINS
                + "WHERE Medicine.active = 1 AND Main.lang_id = 2 AND MedicineSearch.drug LIKE '[DRUG_NAME_TO_REPLACE]' LIMIT 1");
        query(queries, "search_drug_by_name_search_button", FIRST_ROW_COLUMNS + JOINS
                + "WHERE Medicine.active = 1 AND Main.lang_id = 2 AND (MedicineSearch.drug LIKE '[DRUG_NAME_TO_REPLACE]%' "
                + "OR MedicineSearch.brand_names LIKE '%[DRUG_NAME_TO_REPLACE]%') ORDER BY MedicineSearch.drug LIMIT 1");
        StringBuilder card = new StringBuilder("SELECT MedicineSearch.drug AS drug, MedicineSearch.brand_names AS brand_names, "
                + "Medicine.media_id AS media_id");
        for (String column : SEARCH_COLUMNS) {
            if (!column.equals("drug") && !column.equals("brand_names")) {
                card.append(", MedicineSearch.").append(column).append(" AS ").append(column);
            }
        }
        for (String column : LANG_COLUMNS) {
            card.append(", Main.").append(column).append(" AS ").append(column);
        }
        // Related drugs share the pharmacological target, the mode of action and both multi flags;
        // the chosen drug comes first.
        query(queries, "search_related_drugs_query", card + " " + JOINS
                + "WHERE Medicine.active = 1 AND Main.lang_id = 2 AND (MedicineSearch.drug LIKE '[DRUG_NAME_TO_REPLACE]' "
                + "OR ('[PHARMACOLOGY_TO_REPLACE]' <> '' AND MedicineSearch.pharmacological_target = '[PHARMACOLOGY_TO_REPLACE]' "
                + "AND MedicineSearch.mode_of_action = '[MODE_OF_ACTION_TO_REPLACE]' "
                + "AND Medicine.multifunctional = '[MULTIFUNCTIONAL_TO_REPLACE]' AND Medicine.multimodal = '[MULTIMODAL_TO_REPLACE]')) "
                + "ORDER BY CASE WHEN MedicineSearch.drug LIKE '[DRUG_NAME_TO_REPLACE]' THEN 0 ELSE 1 END, MedicineSearch.drug");
        return queries;
    }

    private static void query(JsonObject queries, String key, String sql) {
        JsonObject entry = new JsonObject();
        entry.addProperty("query", sql);
        entry.add("insert_queriesArr", new JsonArray());
        queries.add(key, entry);
    }

    private static JsonObject row(int tableId, List<String> statements) {
        JsonObject row = new JsonObject();
        row.addProperty("table_id", tableId);
        row.addProperty("query", "");
        JsonArray list = new JsonArray();
        for (String statement : statements) {
            list.add(statement);
        }
        row.add("insert_queriesArr", list);
        return row;
    }

    /** Drops and creates a table, so the statements also run on a database built before. */
    private static List<String> ddl(String table, String columns) {
        return new ArrayList<>(Arrays.asList("DROP TABLE IF EXISTS " + table, "CREATE TABLE " + table + " (" + columns + ")"));
    }

    private static String textColumns(String[] columns) {
        StringBuilder sql = new StringBuilder();
        for (String column : columns) {
            sql.append(column).append(" TEXT NOT NULL DEFAULT '', ");
        }
        return sql.toString();
    }

    private static String insertRow(String table, String[] columns, JsonObject drug, int id) {
        StringBuilder values = new StringBuilder(id + ", " + LANG_ID);
        for (String column : columns) {
            values.append(", ").append(quote(text(drug, column)));
        }
        return "INSERT INTO " + table + " (medicine_id, lang_id, " + String.join(", ", columns) + ") VALUES (" + values + ")";
    }

    private static String insertWord(String table, int id, String value) {
        return "INSERT INTO " + table + " (id, value) VALUES (" + id + ", " + quote(value) + ")";
    }

    /** An SQL string literal: the app runs each statement as text, so values are quoted here. */
    private static String quote(String value) {
        return "'" + value.replace("'", "''") + "'";
    }
}
