/*
 * Serves medicine data from a local SQLite database through a lazily created singleton, running
 * SQL strings that callers pass in. The related-drugs path is a two-stage query: it reads the
 * selected drug's pharmacological target, mode of action, multifunctional and multimodal values,
 * puts them and the drug name into a second query template, and turns each result row into an
 * ordered list of DrugInfo cards. Other entry points run a query on a background thread and
 * deliver a value-to-column map on the main thread, answer synchronous lookups, and build LIKE
 * clauses over MedicineSearch columns. Displayed text goes through medicineNameCorrections, and
 * user text has its single quotes doubled before it is placed inside SQL string literals.
 */
package il.co.calrivia.nbnomenclature_version_2_0.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.data_base.db_helpers.BaseDbHelper;
import il.co.calrivia.data_base.tables.BaseTable;
import il.co.calrivia.nbnomenclature_version_2_0.NbnApplication;
import il.co.calrivia.nbnomenclature_version_2_0.R;
import il.co.calrivia.nbnomenclature_version_2_0.data.Axis;
import il.co.calrivia.nbnomenclature_version_2_0.data.DrugInfo;
import il.co.calrivia.nbnomenclature_version_2_0.database.db_helpers.MedicineLangDbHelper;
import il.co.calrivia.nbnomenclature_version_2_0.managers.NbnLocalStorageManager;
import il.co.calrivia.nbnomenclature_version_2_0.utils.AxisConfiguration;
import il.co.calrivia.server_responses.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table access for the medicine database; the constants below name the SQL columns that the cursor
 * readers and the LIKE-clause builders share.
 */
public class MedicineLangTable extends BaseTable {



    /**
     * The notes column: createNotesDrugInfo reads it as the notes body, and buildLikeQueryByValue
     * searches it as a separate word.
     */
    public static final String PRACTICAL_NOTES = "committee_notes";
    /*column names start*/
    public static final String APPROVED_INDICATIONS_COLUMN = "approved_indications";
    public static final String BRAND_NAMES_COLUMN = "brand_names";
    public static final String DRUG_COLUMN = "drug";
    public static final String DRUG_AND_BRAND_COLUMN = "drug_and_brand";
    public static final String EFFICACY_AND_SIDE_EFFECTS_COLUMN = "efficacy_and_side_effects";
    public static final String EFFICACY_COLUMN = "efficacy";
    public static final String FORMER_TERMINOLOGY_COLUMN = "former_terminology";
    public static final String MODE_OF_ACTION_COLUMN_NAME = "mode_of_action";
    public static final String PHARMACOLOGICAL_COLUMN_NAME = "pharmacological_target";
    public static final String PREGNANCY_COLUMN = "pregnancy";
    public static final String SIDE_EFFECTS_COLUMN = "side_effects";
    public static final String KEY_ID = "id";
    /**
     * Appended to a map value when the same value appears on more than one row of a GENERAL query;
     * because getColumnNameByType returns "" for GENERAL, a repeated value ends up mapped to just
     * "##".
     */
    public static final String DUPLICATE_HASH_MAP_KEY_INDICATOR = "##";
    /**
     * Same text as KEY_ID; used to read the row id in createHashFromCursor and
     * createMedicinesMapWithId.
     */
    private static final String ID_COLUMN = "id";
    private static final String TYPE_COLUMN = "type";
    private static final String VALUE_COLUMN = "value";
    private static final String ABBREVIATION_COLUMN = "abbreviation";
    /**
     * Its raw text becomes the DRUG_FORMULA child of the main header card, without going through
     * medicineNameCorrections.
     */
    private static final String MEDIA_ID_COLUMN = "media_id";

    /**
     * This and MULTIMODAL_COLUMN are read only from the selected drug's row, to fill placeholders
     * in the related-drugs query template.
     */
    private static final String MULTIFUNCTIONAL_COLUMN = "multifunctional";
    private static final String MULTIMODAL_COLUMN = "multimodal";

    /**
     * From here to NEURO_BIOLOGY_EXTRA: the columns read into the neurobiology child card.
     */
    private static final String UPTAKE_INHIBITION_SERT_NET_COLUMN = "uptake_inhibition_selectivity_SERT_NET";
    private static final String UPTAKE_INHIBITION_NET_SERT_COLUMN = "uptake_inhibition_selectivity_NET_SERT";
    private static final String NEURO_EFFECTS_PRECLINICAL = "neurotransmitter_effects_preclinical";
    private static final String NEURO_EFFECTS_HUMAN = "neurotransmitter_effects_human";
    private static final String NEURO_PSYCHO_PRECLINICAL = "physiological_preclinical";
    private static final String NEURO_PSYCHO_HUMAN = "physiological_human";
    private static final String NEURO_BRAIN_PRECLINICAL = "brain_circuits_preclinical";
    private static final String NEURO_BRAIN_HUMAN = "brain_circuits_human";
    private static final String NEURO_BIOLOGY_EXTRA = "neurobiology_extra";

    /*column names end*/




    private static MedicineLangTable medicineLangTablel;
    private static final int NO_COLUMN_EXIST = -1;








    /**
     * Protected so that callers obtain the shared object through getInstance.
     */
    protected MedicineLangTable(Context context) {
        super(context);
    }




    /**
     * Access method to get the singleton object of the table.
     * @return The object of the table.
     */
    public static MedicineLangTable getInstance(BaseApplication application){
        // The first call creates the instance from the given application; later calls return that
        // same object whatever application they pass.
        if (medicineLangTablel == null)
            medicineLangTablel = new MedicineLangTable(application);

        return medicineLangTablel;
    }






    /**
     * Supplies a MedicineLangDbHelper as this table's database helper.
     */
    @Override
    protected BaseDbHelper createDbHelper(Context context) {
        return new MedicineLangDbHelper(context);
    }

    /**
     * checkSelected must select the chosen drug's row with the pharmacology, mode-of-action,
     * multifunctional and multimodal columns; selectDrugsRelated is a template holding the
     * NbnLocalStorageManager placeholders. Returns an empty map when the first query has no rows
     * or SQL fails, otherwise one card list per related row, keyed by row position.
     */
    public LinkedHashMap<Integer,List<DrugInfo>> getRelatedDrugsQuery(
            String checkSelected,
            String selectDrugsRelated,
            NbnApplication application,
            String drugName
    ) {
        // The database is opened only when it is not already open.
        boolean wasOpen = isOpen();
        try {
            if (!wasOpen)
                open();

            Cursor cursor = database.rawQuery(checkSelected, null);

            // No selected row means there is nothing to fill the template with, so no related
            // drugs.
            if (cursor.getCount() <= 0) {
                return new LinkedHashMap<>();
            } else
                return getRelatedDrugsBySelected(
                        cursor,
                        selectDrugsRelated,
                        application,
                        drugName);

        } catch (SQLException e) {
            return new LinkedHashMap<>();
        } finally {
            // Runs after the result map is fully built, because every row of the second cursor is
            // read inside the try.
            close();
        }
    }

    /**
     * Reads only the first row of the selection cursor. Each of the four values has its own try,
     * so a missing column (getColumnIndex gives -1 and getString throws) or a null value (replace
     * throws) leaves that placeholder empty instead of stopping the query.
     */
    private LinkedHashMap<Integer,List<DrugInfo>> getRelatedDrugsBySelected(
            Cursor cursor,
            String selectDrugsRelated,
            NbnApplication application,
            String drugName
    ) {
        String pharmacologyTarget="";
        String modeOfAction="";
        String multifunctional="";
        String multimodal="";
        Log.d("NPC-Check6", drugName);
        Log.d("NPC-Check6", selectDrugsRelated);
        if (cursor.moveToFirst()) {
            try {
                // Quotes are doubled because the value is placed inside a SQL string literal, e.g.
                // it's becomes it''s.
                pharmacologyTarget=cursor.getString(cursor.getColumnIndex(PHARMACOLOGICAL_COLUMN_NAME)).replace("'", "''");;
                Log.d("NPC-Check",pharmacologyTarget);
            }
            catch (Exception e)
            {
                Log.d("NPC-Check",e.getMessage());
                e.printStackTrace();
            }

            try {
                modeOfAction=cursor.getString(cursor.getColumnIndex(MODE_OF_ACTION_COLUMN_NAME)).replace("'", "''");
                Log.d("NPC-Check1",modeOfAction);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            try {
                multifunctional=cursor.getString(cursor.getColumnIndex(MULTIFUNCTIONAL_COLUMN)).replace("'", "''");
                Log.d("NPC-Check2",multifunctional);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try {
                multimodal=cursor.getString(cursor.getColumnIndex(MULTIMODAL_COLUMN)).replace("'", "''");;
                Log.d("NPC-Check3",multimodal);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // String.replace changes every occurrence of each placeholder. The drug name gets a
        // trailing %, the LIKE wildcard, so "abc" becomes "abc%", a prefix pattern wherever the
        // template compares it with LIKE.
        selectDrugsRelated = selectDrugsRelated.
                replace(NbnLocalStorageManager.PHARMACOLOGICAL_TARGET_TO_REPLACE, pharmacologyTarget).
                replace(NbnLocalStorageManager.MODE_OF_ACTION_TO_REPLACE, modeOfAction).
                replace(NbnLocalStorageManager.MULTIFUNCTIONAL_TO_REPLACE, multifunctional).
                replace(NbnLocalStorageManager.MULTIMODAL_TO_REPLACE, multimodal).
                replace(NbnLocalStorageManager.DRUG_NAME_TO_REPLACE_IN_QUERY, escapeQuotes(drugName)+"%");

        // Runs the filled template on the same open database, reusing the cursor variable.
        cursor = database.rawQuery(selectDrugsRelated, null);
        if (cursor.getCount() <= 0) {
            return new LinkedHashMap<>();
        } else
            return createRelatedDrugsList(cursor, application);
    }




    /**
     * For each row, builds nine cards in a fixed order: name header, pharmacology with mode of
     * action, approved indications, efficacy, side effects, notes, former terminology,
     * neurobiology header and pregnancy. The LinkedHashMap keeps the rows in query order.
     */
    private LinkedHashMap<Integer,List<DrugInfo>> createRelatedDrugsList(
            Cursor cursor,
            NbnApplication application
    ) {
        LinkedHashMap<Integer,List<DrugInfo>> drugInfoList = new LinkedHashMap<>();
        if (cursor.moveToFirst()) {
            do{
                List<DrugInfo> tempDrugInfoList = new ArrayList<>();
                DrugInfo mainDrugInfo = createMainDrugInfo(application,cursor);
                tempDrugInfoList.add(mainDrugInfo);
                tempDrugInfoList.add(createPharmocologyAndModeOfActionDrugInfo(cursor,application));
                tempDrugInfoList.add(createApprovedIndicationsDrugInfo(cursor,application));
                tempDrugInfoList.add(createEfficacyDrugInfo(cursor,application));
                tempDrugInfoList.add(createSideEffectsDrugInfo(cursor,application));
                tempDrugInfoList.add(createNotesDrugInfo(cursor,application));
                tempDrugInfoList.add(createTerminologyDrugInfo(cursor,application));
                // The neurobiology header carries no row data; its single child card holds the
                // detail columns.
                DrugInfo mainNeuroDrugInfo=createNeurobiologicalMainDrugInfo(cursor,application);
                List<DrugInfo> childList=new ArrayList<>();
                DrugInfo childDrugInfo = createNeurobiologicalChildDrugInfo(cursor,application);
                childList.add(childDrugInfo);
                mainNeuroDrugInfo.setChildList(childList);
                tempDrugInfoList.add(mainNeuroDrugInfo);
                tempDrugInfoList.add(createPregnancyInfo(cursor,application));
                // The key is the zero-based cursor position, so the third row's cards are stored
                // under 2.
                drugInfoList.put(cursor.getPosition(),tempDrugInfoList);

                // Logging only; any exception from reading or correcting the drug name is ignored.
                try {
                    Log.d("NPC-Check1", application.getNbnLocalStorageManager().medicineNameCorrections(cursor.getString(cursor.getColumnIndex(DRUG_COLUMN))));
                }
                catch (Exception e)
                {}
            }while(cursor.moveToNext());
        }
        return drugInfoList;
    }

    /**
     * Reads eight neurobiology columns through medicineNameCorrections and passes them to one
     * NEURO_INFO card. The NET/SERT selectivity value goes to the constructor before the SERT/NET
     * value, the reverse of the order they are read in. The extra column is set afterwards.
     */
    private DrugInfo createNeurobiologicalChildDrugInfo(Cursor cursor, NbnApplication application) {
        String upTakeSelectivitySertValue = application.
                getNbnLocalStorageManager().
                medicineNameCorrections(cursor.getString(cursor.getColumnIndex(UPTAKE_INHIBITION_SERT_NET_COLUMN)));
        String upTakeSelectivityNetValue = application.
                getNbnLocalStorageManager().
                medicineNameCorrections(cursor.getString(cursor.getColumnIndex(UPTAKE_INHIBITION_NET_SERT_COLUMN)));

        String neuroEffectsPreClinical = application.
                getNbnLocalStorageManager().
                medicineNameCorrections(cursor.getString(cursor.getColumnIndex(NEURO_EFFECTS_PRECLINICAL)));

        String neuroEffectsHumans = application.
                getNbnLocalStorageManager().
                medicineNameCorrections(cursor.getString(cursor.getColumnIndex(NEURO_EFFECTS_HUMAN)));

        String neuroPyschoPreClinical = application.
                getNbnLocalStorageManager().
                medicineNameCorrections(cursor.getString(cursor.getColumnIndex(NEURO_PSYCHO_PRECLINICAL)));

        String neuroPyschoHumans = application.
                getNbnLocalStorageManager().
                medicineNameCorrections(cursor.getString(cursor.getColumnIndex(NEURO_PSYCHO_HUMAN)));

        String neuroBrainPreClinical = application.
                getNbnLocalStorageManager().
                medicineNameCorrections(cursor.getString(cursor.getColumnIndex(NEURO_BRAIN_PRECLINICAL)));

        String neuroBrainHumans = application.
                getNbnLocalStorageManager().
                medicineNameCorrections(cursor.getString(cursor.getColumnIndex(NEURO_BRAIN_HUMAN)));


        DrugInfo neurobiologyInfo=new DrugInfo(neuroEffectsPreClinical,neuroEffectsHumans,neuroPyschoPreClinical,neuroPyschoHumans,
                neuroBrainPreClinical,neuroBrainHumans,upTakeSelectivityNetValue,upTakeSelectivitySertValue, DrugInfo.DrugInfoTypeEnum.NEURO_INFO);
        neurobiologyInfo.setNeuroBiologyExtra(
                application.
                        getNbnLocalStorageManager().
                        medicineNameCorrections(cursor.getString(cursor.getColumnIndex(NEURO_BIOLOGY_EXTRA)))

        );

        return neurobiologyInfo;
    }

    /**
     * Row data is not read here: the title comes from the translations, looked up by the API key
     * together with a string resource id, then corrected, and the icon is the NEURO drawable.
     */
    private DrugInfo createNeurobiologicalMainDrugInfo(Cursor cursor, NbnApplication application) {
        String title= application
                .getNbnLocalStorageManager()
                .medicineNameCorrections(
                        application.getAppManager().
                                getTranslations().
                                getTranslation(NbnLocalStorageManager.KEY_API_NEUROBIOLOGY_TITLE, R.string.drug_info_neurobiology_title)
                );
        int conditionTypeDrawable =
                application
                        .getAxisConfiguration()
                        .getDrugInfoDrawable(AxisConfiguration.AxisTypeEnum.NEURO);
        return new DrugInfo(title,conditionTypeDrawable,"", DrugInfo.DrugInfoTypeEnum.NEURO_MAIN);
    }





    /**
     * The former-terminology text becomes the card title, shown with the TERMINOLOGY icon.
     */
    private DrugInfo createTerminologyDrugInfo(Cursor cursor, NbnApplication application) {
        String formerTerminologyTitle = application.
                getNbnLocalStorageManager().
                medicineNameCorrections(cursor.getString(cursor.getColumnIndex(FORMER_TERMINOLOGY_COLUMN)));

        int conditionTypeDrawable =
                application.
                        getAxisConfiguration().
                        getDrugInfoDrawable(AxisConfiguration.AxisTypeEnum.TERMINOLOGY);

        return new DrugInfo(formerTerminologyTitle,conditionTypeDrawable,
                "", DrugInfo.DrugInfoTypeEnum.DRUG_REGULAR);
    }

    /**
     * The pregnancy text becomes the card title, shown with the PREGNANCY icon.
     */
    private DrugInfo createPregnancyInfo(Cursor cursor, NbnApplication application) {
        String pregnancyTitle = application.
                getNbnLocalStorageManager().
                medicineNameCorrections(cursor.getString(cursor.getColumnIndex(PREGNANCY_COLUMN)));

        int conditionTypeDrawable =
                application
                        .getAxisConfiguration()
                        .getDrugInfoDrawable(AxisConfiguration.AxisTypeEnum.PREGNANCY);

        return new DrugInfo(pregnancyTitle,conditionTypeDrawable,"", DrugInfo.DrugInfoTypeEnum.DRUG_REGULAR);
    }

    /**
     * Unlike the other cards, this one has a translated label as its title and the column text as
     * its body; the label does not go through medicineNameCorrections.
     */
    private DrugInfo createNotesDrugInfo(Cursor cursor, NbnApplication application) {
        String notesTitle =
                application.getAppManager().
                        getTranslations().
                        getTranslation(NbnLocalStorageManager.KEY_API_PRACTICAL_NOTES_PREFIX, R.string.drug_info_practical_notes_prefix);


        String notesBody = application.
                getNbnLocalStorageManager().
                medicineNameCorrections(cursor.getString(cursor.getColumnIndex(PRACTICAL_NOTES)));

        int conditionTypeDrawable =
                application.
                        getAxisConfiguration().
                        getDrugInfoDrawable(AxisConfiguration.AxisTypeEnum.NOTES);

        return new DrugInfo(notesBody,notesTitle,conditionTypeDrawable,"", DrugInfo.DrugInfoTypeEnum.DRUG_REGULAR);
    }

    /**
     * The side-effects text becomes the card title, shown with the SIDE_EFFECTS icon.
     */
    private DrugInfo createSideEffectsDrugInfo(Cursor cursor, NbnApplication application) {
        String sideEffectsTitle = application.
                getNbnLocalStorageManager().
                medicineNameCorrections(cursor.getString(cursor.getColumnIndex(SIDE_EFFECTS_COLUMN)));

        int conditionTypeDrawable =
                application.
                        getAxisConfiguration().
                        getDrugInfoDrawable(AxisConfiguration.AxisTypeEnum.SIDE_EFFECTS);

        return new DrugInfo(sideEffectsTitle,conditionTypeDrawable,"", DrugInfo.DrugInfoTypeEnum.DRUG_REGULAR);
    }

    /**
     * Shows the efficacy column with the combined EFFICACY_SIDE_EFFECTS icon.
     */
    private DrugInfo createEfficacyDrugInfo(Cursor cursor, NbnApplication application) {
        String efficacyTitle = application.
                getNbnLocalStorageManager().
                medicineNameCorrections(cursor.getString(cursor.getColumnIndex(EFFICACY_COLUMN)));

        int conditionTypeDrawable =
                application.
                        getAxisConfiguration().
                        getDrugInfoDrawable(AxisConfiguration.AxisTypeEnum.EFFICACY_SIDE_EFFECTS);

        return new DrugInfo(efficacyTitle,conditionTypeDrawable,"", DrugInfo.DrugInfoTypeEnum.DRUG_REGULAR);
    }

    private DrugInfo createApprovedIndicationsDrugInfo(Cursor cursor, NbnApplication application) {
        // The column is read and corrected twice, once for this log line and once for the title.
        Log.d("NPC", application.
                getNbnLocalStorageManager().
                medicineNameCorrections(cursor.getString(cursor.getColumnIndex(APPROVED_INDICATIONS_COLUMN))));

        String approvedIndicationsTitle = application.
                getNbnLocalStorageManager().
                medicineNameCorrections(cursor.getString(cursor.getColumnIndex(APPROVED_INDICATIONS_COLUMN)));

        int conditionTypeDrawable =
                application.
                        getAxisConfiguration().
                        getDrugInfoDrawable(AxisConfiguration.AxisTypeEnum.APPROVED_INDICATION);
        Log.d("NPC-ApprovedTitle",approvedIndicationsTitle);
        return new DrugInfo(approvedIndicationsTitle,conditionTypeDrawable,"", DrugInfo.DrugInfoTypeEnum.DRUG_REGULAR);
    }

    /**
     * Combines pharmacology, its abbreviation and mode of action into one card, with a separate
     * icon for each of the two sections.
     */
    private DrugInfo createPharmocologyAndModeOfActionDrugInfo(Cursor cursor,
                                                               NbnApplication application) {

        String pharmacologyTitle = application.
                getNbnLocalStorageManager().
                medicineNameCorrections(cursor.getString(cursor.getColumnIndex(PHARMACOLOGICAL_COLUMN_NAME)));
        String abbreviation = application.
                getNbnLocalStorageManager().
                medicineNameCorrections(cursor.getString(cursor.getColumnIndex(ABBREVIATION_COLUMN)));
        String modeOfActionTitle = application.
                getNbnLocalStorageManager().
                medicineNameCorrections(cursor.getString(cursor.getColumnIndex(MODE_OF_ACTION_COLUMN_NAME)));
        int pharmacologyDrawable=
                application
                        .getAxisConfiguration()
                        .getDrugInfoDrawable(AxisConfiguration.AxisTypeEnum.PHARMACOLOGY);
        int modeOfActionDrawable=
                application
                        .getAxisConfiguration()
                        .getDrugInfoDrawable(AxisConfiguration.AxisTypeEnum.MODE_OF_ACTION);
        return new DrugInfo(pharmacologyTitle,modeOfActionTitle,abbreviation,
                pharmacologyDrawable,"",modeOfActionDrawable,"", DrugInfo.DrugInfoTypeEnum.DRUG_PHARMACOLOGY_AND_MODE_OF_ACTION);
    }

    /**
     * The header card shows the drug name as its title and the brand names as its description; its
     * one child carries the media id for the formula view.
     */
    private DrugInfo createMainDrugInfo(NbnApplication application, Cursor cursor) {
        String title = application.
                getNbnLocalStorageManager().
                medicineNameCorrections(cursor.getString(cursor.getColumnIndex(DRUG_COLUMN)));
        String description = application.
                getNbnLocalStorageManager().
                medicineNameCorrections(cursor.getString(cursor.getColumnIndex(BRAND_NAMES_COLUMN)));
        int conditionTypeDrawable =
                application.
                        getAxisConfiguration().
                        getDrugInfoDrawable(AxisConfiguration.AxisTypeEnum.NAME_GENERIC_BRAND);
        DrugInfo mainDrugInfo = new DrugInfo(title, description, conditionTypeDrawable, "", DrugInfo.DrugInfoTypeEnum.DRUG_MAIN_HEADER);
        String mediaId = cursor.getString(cursor.getColumnIndex(MEDIA_ID_COLUMN));
        List<DrugInfo> childList = new ArrayList<>();
        DrugInfo drugInfoFormula = new DrugInfo(mediaId, DrugInfo.DrugInfoTypeEnum.DRUG_FORMULA);
        childList.add(drugInfoFormula);
        mainDrugInfo.setChildList(childList);
        return mainDrugInfo;
    }







    /**
     * Each call starts a new thread. selectSql runs on that thread, and the listener receives the
     * map on the main thread.
     */
    public void executeSelectSql(String selectSql, AxisConfiguration.AxisTypeEnum axisTypeEnum, NbnApplication application, OnQueryCompletedListener onQueryCompletedListener) {

        Runnable request = new QuerySqlRunnable(selectSql,
                axisTypeEnum,
                onQueryCompletedListener,
                application);
        new Thread(request).start();

    }



    /**
     * An inner class, so run can call the enclosing table's selectSql.
     */
    private class QuerySqlRunnable implements Runnable {

        private static final int SQL_QUERY_FINISHED = 1;

        private OnQueryCompletedListener onQueryCompletedListener;
        private String selectSql;
        private AxisConfiguration.AxisTypeEnum axisTypeEnum;
        private NbnApplication application;

        /**
         * Bound to the main looper, so it can be created on any thread and still delivers on the
         * main thread.
         */
        private Handler requestHandler;

        public QuerySqlRunnable(String selectSql,
                                AxisConfiguration.AxisTypeEnum axisTypeEnum,
                                OnQueryCompletedListener onQueryCompletedListener,
                                NbnApplication application) {
            this.selectSql = selectSql;
            this.axisTypeEnum = axisTypeEnum;
            this.application = application;
            this.onQueryCompletedListener = onQueryCompletedListener;

            // Created in the constructor, so the handler exists before run posts to it.
            initRequestHandler();
        }

        @Override
        public void run() {
            // selectSql is synchronized on the table, so concurrent background queries run one at
            // a time.
            HashMap<String, String> queryResult =
                    selectSql(selectSql,
                            axisTypeEnum);

            // The message's what is SQL_QUERY_FINISHED and its obj is the result map; sendToTarget
            // queues it for the main-thread handler.
            requestHandler.obtainMessage(SQL_QUERY_FINISHED, queryResult).sendToTarget();
        }

        private void initRequestHandler() {
            requestHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Only the finish message carries a result; any other what is ignored.
                    switch (msg.what) {
                        case SQL_QUERY_FINISHED:
                            HashMap<String, String> queryResult = (HashMap<String, String>) msg.obj;
                            notifyResponse(queryResult);
                            break;
                        default:
                            break;
                    }
                }
            };
        }

        private void notifyResponse(HashMap<String, String> queryResult) {

            // With no listener the result is dropped.
            if (onQueryCompletedListener != null) {
                onQueryCompletedListener.onQueryComplete(queryResult);
            }
        }

    }

    /**
     * Implemented by callers of executeSelectSql; onQueryComplete runs on the main thread with an
     * empty map when the query found no rows or failed.
     */
    public interface OnQueryCompletedListener {



        void onQueryComplete(HashMap<String, String> responseResult);
    }


    /**
     * Synchronized on the table. Maps each trimmed value to its column name via
     * createMedicinesMap; an empty map is returned for no rows or a SQLException.
     */
    synchronized public HashMap<String, String> selectSql(String selectSql, AxisConfiguration.AxisTypeEnum axisTypeEnum) {
        boolean wasOpen = isOpen();
        try {

            if(!wasOpen)
                open();

            Cursor cursor = database.rawQuery(selectSql, null);

            if (cursor.getCount() <= 0) {
                return new HashMap<>();
            } else
                return createMedicinesMap(cursor, axisTypeEnum);

        } catch (SQLException e) {
            return  new HashMap<>();
        }
    }
    /**
     * The query must return a column named "exist"; the result is true only when its first row
     * holds "1" after trimming.
     */
    synchronized public boolean isSynonymExist(String selectSql) {
        boolean wasOpen = isOpen();
        try {

            if(!wasOpen)
                open();

            Cursor cursor = database.rawQuery(selectSql, null);

            if (cursor.getCount() <= 0) {
                return false;
            } else
                return isSynonymEnabled(cursor);

        }
        catch (SQLException e) {
            return false;
        }
    }
    /**
     * Like selectSql, but each value maps to an id-to-column map, and the database is closed in
     * finally once the map is built.
     */
    synchronized public HashMap<String, HashMap<String,String>> selectSqlSearch(String selectSql, AxisConfiguration.AxisTypeEnum axisTypeEnum) {
        boolean wasOpen = isOpen();
        try {

            if(!wasOpen)
                open();

            Log.d("log-search-map",selectSql);
            Cursor cursor = database.rawQuery(selectSql, null);

            if (cursor.getCount() <= 0) {
                return new HashMap<>();
            } else
                return createMedicinesMapWithId(cursor, axisTypeEnum);

        } catch (SQLException e) {
            return  new HashMap<>();
        }finally {
            close();
        }
    }


    /**
     * Collects the distinct trimmed values in first-seen order; contains scans the list, so each
     * row costs time in proportion to the values already kept.
     */
    @Override
    protected List<String> createListFromCursor(Cursor cursor) {
        List<String> stringList = new ArrayList<>();

        if (cursor.moveToFirst())
            do {

                String newValue = cursor.getString(cursor.getColumnIndex(VALUE_COLUMN)).trim();

                if (!stringList.contains(newValue)) {
                    stringList.add(newValue);
                }

            } while (cursor.moveToNext());

        cursor.close();
        return stringList;
    }

    /**
     * Maps each trimmed id to its trimmed value, then closes the cursor.
     */
    @Override
    protected HashMap<String, String> createHashFromCursor(Cursor cursor) {
                HashMap<String, String> stringList = new HashMap<>();
                if (cursor.moveToFirst())
                    do {
                        String newValue = cursor.getString(cursor.getColumnIndex(VALUE_COLUMN)).trim();
                        String key = cursor.getString(cursor.getColumnIndex(ID_COLUMN)).trim();


                        if (!stringList.containsKey(newValue)) {
                            stringList.put(key,newValue);
                        }

                    } while (cursor.moveToNext());

        cursor.close();
        return stringList;
    }

    @Override
    protected void fillValues(ContentValues contentValues, BaseResponse updateObject) {
    }







    //filter operations



    public String buildLikeQueryByAxisList(List<Axis> axis,List<String> values,
                                           AxisConfiguration.AxisTypeEnum selectedZeroAxisTypeEnum){
        // Builds a WHERE fragment. Each axis adds one condition followed by AND, then one
        // bracketed OR group matches the values against the selected zero axis. Example: axis
        // PREGNANCY with text "safe", values ["a","b"] and zero axis PHARMACOLOGY give "
        // MedicineSearch.`pregnancy` LIKE '%safe%' AND (MedicineSearch.`pharmacological_target`
        // LIKE '%a%' OR MedicineSearch.`pharmacological_target` LIKE '%b%')".
        String query = "";

        for (Axis currentAxis : axis) {
            String searchQuery = escapeQuotes(currentAxis.getSearchQuery());
            // Efficacy/side effects and generic/brand name each search two real columns, instead
            // of the combined name that getColumnNameByType returns for them. Each axis's OR terms
            // are bracketed, so the AND that follows holds for all of them.
            if (currentAxis.getAxisTypeEnum() == AxisConfiguration.AxisTypeEnum.EFFICACY_SIDE_EFFECTS) {
                query += (" (MedicineSearch." + "`" + EFFICACY_COLUMN + "`" + " LIKE" + " '%" + searchQuery + "%'"
                        + "OR MedicineSearch." + "`" + SIDE_EFFECTS_COLUMN + "`" + " LIKE" + " '%" + searchQuery + "%')" + " AND ");
            }
           else if(currentAxis.getAxisTypeEnum() == AxisConfiguration.AxisTypeEnum.NAME_GENERIC_BRAND){
                query += (" ("+"`"+DRUG_COLUMN+"`"+" LIKE"+" '%"+searchQuery+"%'"
                +" OR"+" MedicineSearch."+"`"+BRAND_NAMES_COLUMN+"`"+" LIKE"+" '%"+searchQuery+"%')"+" AND ");

            }
            else {
                // An axis of type NONE has no column of its own, so its text is searched across
                // many columns by buildLikeQueryByValue, bracketed as one condition.
                if (currentAxis.getAxisTypeEnum() == AxisConfiguration.AxisTypeEnum.NONE) {
                    query += ("(" + buildLikeQueryByValue(currentAxis.getSearchQuery()) + ") AND");
                } else {
                    // Any other axis matches its text as a substring of the column that
                    // getColumnNameByType gives for its type.
                    query += (" MedicineSearch." + "`" + getColumnNameByType(currentAxis.getAxisTypeEnum()) + "`" + " LIKE" + " '%" + searchQuery + "%'" + " AND ");
                }
            }
        }




        // The value group is opened here and closed after the loop, so the preceding AND always
        // applies to it.
        query+="(";

        for (String value : values) {
            String valueText = escapeQuotes(value);
            if(selectedZeroAxisTypeEnum==AxisConfiguration.AxisTypeEnum.EFFICACY_SIDE_EFFECTS){
                // As with the axes above, the two combined types search both of their real columns
                // for each value.
                query+="MedicineSearch.`"+EFFICACY_COLUMN+"` LIKE"+"'%"+valueText+"%'"+"OR"+" MedicineSearch.`"+SIDE_EFFECTS_COLUMN+"` LIKE"+"'%"+valueText+"%' ";
            }
            else if(selectedZeroAxisTypeEnum==AxisConfiguration.AxisTypeEnum.NAME_GENERIC_BRAND){
                query+="`"+DRUG_COLUMN+"` LIKE"+"'%"+valueText+"%'"+"OR"+" MedicineSearch."+"`"+BRAND_NAMES_COLUMN+"` LIKE"+"'%"+valueText+"%' ";
            }
            else {
                query += ("MedicineSearch." + "`" + getColumnNameByType(selectedZeroAxisTypeEnum) + "`" + " LIKE" + " '%" + valueText + "%'");
            }
            // OR is added unless the value's first position in the list is the last index.
            if (values.indexOf(value) != values.size() - 1)
                query += (" OR ");
        }

        query+=")";
        return query;

    }



        /**
         * Builds "AND value LIKE 'a' OR value LIKE 'b' " from ["a","b"]. No % is added, so each
         * pattern matches the whole value unless the caller includes wildcards.
         */
        public String buildLikeQuery(List<String> filterValues) {
        String likesQuery = "AND value LIKE";
        for (String filterValue : filterValues) {
            likesQuery += (" '" + escapeQuotes(filterValue) + "' ");
            if (filterValues.indexOf(filterValue) != filterValues.size() - 1)
                likesQuery += ("OR value LIKE");
        }

        return likesQuery;
    }

    /**
     * Builds an OR chain over most text columns. Patterns of the form '% text %' need a space on
     * both sides, so they match the text only as an inner word; '%text%' matches it anywhere.
     * Efficacy, pharmacology, mode of action, approved indications and notes use only the spaced
     * form; side effects, brand names and former terminology use both; the drug column uses a
     * substring and a whole-value match; pregnancy uses a substring. For "ssri", "an ssri drug"
     * matches the pharmacology clause, but "ssri" alone does not.
     */
    public String buildLikeQueryByValue(String text){
        text = escapeQuotes(text);

        // Built separately and appended as the last alternative.
        String columnPregnancy = (
                "OR MedicineSearch." + "`" + PREGNANCY_COLUMN + "`" + " LIKE" + " '%" + text + "%' ");
        return "MedicineSearch." + "`" + EFFICACY_COLUMN + "`" + " LIKE"+" '% " + text + " %' OR "
                + "MedicineSearch." + "`" + SIDE_EFFECTS_COLUMN + "`" + " LIKE"+" '% " + text+ " %' OR "
                + "MedicineSearch." + "`" + SIDE_EFFECTS_COLUMN + "`" + " LIKE" + " '%" + text + "%'"
                + " OR `"+ DRUG_COLUMN + "`" + " LIKE" + " '%" + text + "%'" + " OR `"+ DRUG_COLUMN + "`" + " LIKE" + " '" +text +  "'"
                + " OR " + "MedicineSearch." + "`" + BRAND_NAMES_COLUMN + "`" + " LIKE"+" '% " + text+ " %' OR "
                + "MedicineSearch." + "`" + BRAND_NAMES_COLUMN + "`" + " LIKE" + " '%" + text + "%'"
                + " OR MedicineSearch."+"`"+PHARMACOLOGICAL_COLUMN_NAME+"`"+"LIKE"+" '% "+text+" %' "
                + "OR MedicineSearch."+"`"+MODE_OF_ACTION_COLUMN_NAME+"`"+" LIKE"+" '% "+text+" %' "
                + "OR MedicineSearch." + "`" + APPROVED_INDICATIONS_COLUMN + "`" + " LIKE"+" '% " + text + " %' OR "
                + "MedicineSearch." + "`" + FORMER_TERMINOLOGY_COLUMN + "`" + " LIKE" + " '% " + text + " %' OR "
                + "MedicineSearch." + "`" + FORMER_TERMINOLOGY_COLUMN + "`" + " LIKE" + " '%" + text + "%'"
                + " OR MedicineSearch." + "`" +PRACTICAL_NOTES + "`" + " LIKE" + " '% " + text + " %' " + columnPregnancy;
    }

    /**
     * Matches brand names as an inner word or a substring, and the drug column as a substring or
     * the whole value.
     */
    public String buildLikeQueryByName(String text){
        text = escapeQuotes(text);

        return "MedicineSearch." + "`" + BRAND_NAMES_COLUMN + "`" + " LIKE"+" '% " + text+ " %' OR "
                + "MedicineSearch." + "`" + BRAND_NAMES_COLUMN + "`" + " LIKE" + " '%" + text + "%'"
                + " OR `"+ DRUG_COLUMN + "`" + " LIKE" + " '%" + text + "%'" + " OR `"+ DRUG_COLUMN + "`" + " LIKE" + " '" +text +  "' ";
    }
    //matches the text as a separate word, at the end, at the start or as the whole value
    public String buildLikeQueryByColumnName(String text,String columnName){
        text = escapeQuotes(text);

        // Four patterns are used, for "dog": '% dog %', '%dog', 'dog %' and 'dog'. The second has
        // no space, so it matches any value ending in the text, such as "hotdog".
        return "MedicineSearch." + "`" + columnName + "`" + "LIKE"+" '% " + text+ " %' OR "
                + "MedicineSearch." + "`" + columnName + "`" + " LIKE" + " '%" + text +"'  "
                + "OR MedicineSearch." + "`" + columnName + "`" + " LIKE" + " '" + text +" %' "
                + "OR MedicineSearch." + "`" + columnName + "`" + " LIKE" + " '" + text
                + "' ";
    }

    /**
     * Doubling each single quote is how SQL writes a quote inside a string literal; a null input
     * returns null.
     */
    private static String escapeQuotes(String text) {
        return text == null ? null : text.replace("'", "''");
    }

    /**
     * Keys are trimmed values and compare case-sensitively. For GENERAL, a value met again is
     * removed and put back with "##" appended to its column name; for other axes a repeat just
     * overwrites the key with the same column name.
     */
    protected HashMap<String, String> createMedicinesMap(Cursor cursor, AxisConfiguration.AxisTypeEnum axisTypeEnum) {
        HashMap<String, String> medicineList = new HashMap<>();

        if (cursor.moveToFirst())
            do {

                String newValue = cursor.getString(cursor.getColumnIndex(VALUE_COLUMN)).trim();

                // The column name depends only on the axis, so every row gets the same base name.
                String columnNameByType = getColumnNameByType(axisTypeEnum);
                if (medicineList.containsKey(newValue)) {
                    if (axisTypeEnum == AxisConfiguration.AxisTypeEnum.GENERAL) {
                        medicineList.remove(newValue);
                        columnNameByType += DUPLICATE_HASH_MAP_KEY_INDICATOR;
                    }
                }
                medicineList.put(newValue, columnNameByType);
            } while (cursor.moveToNext());

        cursor.close();
        return medicineList;
    }

    /**
     * Only the first row is read.
     */
    private boolean isSynonymEnabled(Cursor cursor){
        if (cursor.moveToFirst()) {
            String newValue = cursor.getString(cursor.getColumnIndex("exist")).trim();
            if(newValue!=null&&newValue.toLowerCase().equals("1"))
                return true;
            return false;
        }
        cursor.close();
        return false;
    }
    /**
     * Keys are normalized to an initial capital, e.g. " DEPRESSION" is trimmed and lowercased to
     * "depression", then becomes "Depression". Each key maps to a one-entry map of row id to
     * column name. For GENERAL, a key already present gets "##" appended to its column name.
     */
    protected HashMap<String, HashMap<String,String>> createMedicinesMapWithId(Cursor cursor, AxisConfiguration.AxisTypeEnum axisTypeEnum) {
        HashMap<String, HashMap<String,String>> medicineList = new HashMap<>();

        if (cursor.moveToFirst())
            do {

                String newValue = cursor.getString(cursor.getColumnIndex(VALUE_COLUMN)).trim().toLowerCase();

                String columnNameByType = getColumnNameByType(axisTypeEnum);
                String normalLetter=newValue.substring(0, 1).toUpperCase() +newValue.substring(1).toLowerCase();
                boolean exist=false;
                if (axisTypeEnum == AxisConfiguration.AxisTypeEnum.GENERAL) {
                    // Scans every entry for every row; since all keys are already normalized, this
                    // finds the same key that containsKey would.
                    for(Map.Entry<String,HashMap<String,String>> medicine : medicineList.entrySet()){
                        if(medicine.getKey().toLowerCase().equals(normalLetter.toLowerCase()))
                            exist=true;
                    }
                    if(exist){
                        medicineList.remove(normalLetter);
                            columnNameByType += DUPLICATE_HASH_MAP_KEY_INDICATOR;
                    }

                }
                HashMap<String,String> idHash=new HashMap<>();
                idHash.put(cursor.getString(cursor.getColumnIndex(ID_COLUMN)),columnNameByType);
                // Replaces any earlier entry for the same key, so only the last row's id is kept.
                medicineList.put(normalLetter, idHash);
            } while (cursor.moveToNext());

        cursor.close();
        return medicineList;
    }



    /**
     * Maps an axis to the column it searches. The two combined axes map to the combined-column
     * names, and any other type, such as GENERAL, NONE, NEURO or NOTES, gives "". A null axis
     * makes the switch throw a NullPointerException.
     */
    public String getColumnNameByType(AxisConfiguration.AxisTypeEnum axisTypeEnum) {
        switch (axisTypeEnum) {
            case PREGNANCY:
                return PREGNANCY_COLUMN;
            case APPROVED_INDICATION:
                return APPROVED_INDICATIONS_COLUMN;
            case MODE_OF_ACTION:
                return MODE_OF_ACTION_COLUMN_NAME;
            case PHARMACOLOGY:
                return PHARMACOLOGICAL_COLUMN_NAME;
            case SIDE_EFFECTS:
                return SIDE_EFFECTS_COLUMN;
            case TERMINOLOGY:
                return FORMER_TERMINOLOGY_COLUMN;
            case EFFICACY_SIDE_EFFECTS:
                return EFFICACY_AND_SIDE_EFFECTS_COLUMN;
            case NAME_GENERIC_BRAND:
                return DRUG_AND_BRAND_COLUMN;

        }
        return "";
    }





}
