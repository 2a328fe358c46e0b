/*
 * Base class for the per-table SQLite helpers: it passes a database name and version to
 * SQLiteOpenHelper and provides the type fragments that subclasses join into column definitions.
 */
package il.co.calrivia.data_base.db_helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDbHelper extends SQLiteOpenHelper {

    /**
     * Each fragment has a space on both sides, so it can be appended straight after a padded
     * column name with no extra separator.
     */
    public static final String TEXT_COLUMN = " TEXT ";
    public static final String INTEGER_COLUMN = " INTEGER ";
    public static final String PRIMARY_KEY = " PRIMARY KEY ";
    public static final String LONG_COLUMN = " LONG ";
    public static final String TIME_STAMP = "time_stamp";

    public BaseDbHelper(Context context, SQLiteDatabase.CursorFactory factory, String dataBaseName, int dataBaseVersion) {
        super(context, dataBaseName, factory, dataBaseVersion);
    }

    public abstract String getTableName();

    /**
     * Returns only the comma-separated column list, not a full CREATE TABLE statement.
     */
    protected abstract String createTableQuery();

    @Override
    public void onCreate(SQLiteDatabase database) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
