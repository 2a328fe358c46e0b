/*
 * Points the base helper at Medicines.db, version 1, the database file the medicine helpers also
 * use, with null for both the table name and the create statement.
 */
package il.co.calrivia.nbnomenclature_version_2_0.database.db_helpers;

import android.content.Context;

import il.co.calrivia.data_base.db_helpers.BaseDbHelper;

public class SynonymsDbHelper extends BaseDbHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATA_BASE_NAME = "Medicines.db";
    public SynonymsDbHelper(Context context) {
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
