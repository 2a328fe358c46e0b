/*
 * Exposes the main medicine table as one shared instance whose database access goes through
 * MedicineMainDbHelper, which createDbHelper supplies to the base table. fillValues writes nothing
 * into the ContentValues.
 */
package il.co.calrivia.nbnomenclature_version_2_0.database.tables;

import android.content.ContentValues;
import android.content.Context;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.data_base.db_helpers.BaseDbHelper;
import il.co.calrivia.data_base.tables.BaseTable;
import il.co.calrivia.nbnomenclature_version_2_0.database.db_helpers.MedicineMainDbHelper;
import il.co.calrivia.server_responses.BaseResponse;

public class MedicineMainTable extends BaseTable {

    private static MedicineMainTable medicineMainTable;

    protected MedicineMainTable(Context context) {
        super(context);
    }

    public static MedicineMainTable getInstance(BaseApplication app) {

        // Only the first call creates the instance; later calls return it and ignore the app
        // passed in.
        if (null == medicineMainTable) {
            medicineMainTable = new MedicineMainTable(app);
        }

        return medicineMainTable;
    }

    @Override
    protected BaseDbHelper createDbHelper(Context context) {
        return new MedicineMainDbHelper(context);
    }

    @Override
    protected void fillValues(ContentValues cv, BaseResponse response) {

    }
}
