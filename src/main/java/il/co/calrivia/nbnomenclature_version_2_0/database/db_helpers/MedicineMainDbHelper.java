/*
 * Gives the base helper the same Medicines.db file and version 1 as the other helpers here, and
 * names no table and no create statement, both overrides returning null.
 */
package il.co.calrivia.nbnomenclature_version_2_0.database.db_helpers;

import android.content.Context;

import il.co.calrivia.data_base.db_helpers.BaseDbHelper;

public class MedicineMainDbHelper extends BaseDbHelper {
    private static final String DATA_BASE_NAME = "Medicines.db";
    private static final int DATABASE_VERSION = 1;

    public MedicineMainDbHelper(Context context) {
        super(context, null, DATA_BASE_NAME, DATABASE_VERSION);
    }

    @Override
    public String getTableName() {
        return null;
    }

    @Override
    protected String createTableQuery() {
        return null;
    }
}
