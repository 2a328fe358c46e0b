/*
 * Shared data access over one helper-backed table. A subclass supplies the helper, the mapping
 * from a response object into ContentValues, and optional cursor converters. This class then runs
 * deletes, inserts, updates, raw queries and a bulk transaction. The database field is shared
 * state set by open. The write and query methods open it when it is not already open and close the
 * helper in finally. Only selectQuery and selectQueryId leave an already open connection open. The
 * hooks createListResponse, createListFromCursor, createHashFromCursor and getUpdateFilter default
 * to null or empty results.
 */
package il.co.calrivia.data_base.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import il.co.calrivia.data_base.db_helpers.BaseDbHelper;
import il.co.calrivia.server_responses.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseTable {

    private static final String EQUAL = " = ";
    /**
     * Joined with a table name this gives " SELECT *FROM menuItems"; SQLite accepts * directly
     * followed by FROM.
     */
    private static final String SELECT_ALL_FROM = " SELECT *FROM ";
    private static final String ORDER_BY = " ORDER BY ";
    protected SQLiteDatabase database;
    protected BaseDbHelper dbHelper;
    public static final String WHERE_CONDITION_INTERSECT = "INTERSECT";
    public static final String WHERE_CONDITION_OR = "OR";
    public static final String WHERE_CONDITION_AND = "AND";
    public static final String WHERE_CONDITION_LIKE = "LIKE";
    public static final String WHERE_CONDITION_GLOB = "GLOB";
    public static final String CONDITION_LOWER = "LOWER";

    /**
     * The helper is built inside the base constructor. createDbHelper therefore runs before
     * subclass fields are initialised and must not rely on them.
     */
    protected BaseTable(Context context) {
        dbHelper = createDbHelper(context);
    }

    protected abstract BaseDbHelper createDbHelper(Context context);

    protected abstract void fillValues(ContentValues cv, BaseResponse data);

    /**
     * The default is null, so selectAll returns null for a non-empty table unless a subclass
     * overrides this.
     */
    protected List<? extends BaseResponse> createListResponse(Cursor cursor) {
        return null;
    }

    protected List<String> createListFromCursor(Cursor cursor) {
        return new ArrayList<>();
    }

    protected HashMap<String, String> createHashFromCursor(Cursor cursor) {
        return new HashMap<>();
    }

    /**
     * getWritableDatabase opens or creates the file and throws an SQLException subtype if it
     * cannot.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closing the helper also closes the database it handed out, so isOpen is false afterwards.
     */
    public void close() {
        dbHelper.close();
    }

    public boolean isOpen() {
        return database != null && database.isOpen();
    }


    public void deleteTable() {
        boolean wasOpen = isOpen();
        try {
            if (!wasOpen) {
                open();
            }

            // A null where clause deletes every row but keeps the table itself.
            database.delete(dbHelper.getTableName(), null, null);

        } finally {
            close();
        }
    }

    public boolean executeBulkQuery(List<String> statementsList) {
        boolean wasOpen = isOpen();
        boolean insertSuccess = false;
        try {
            if (!wasOpen) {
                open();
            }

            // All statements share one transaction. If any execSQL throws,
            // setTransactionSuccessful is skipped, endTransaction rolls back the whole batch, and
            // the method returns false.
            database.beginTransaction();
            for (String statement : statementsList) {
                database.execSQL(statement);
            }

            database.setTransactionSuccessful();

            insertSuccess = true;
        } catch (SQLException ignored) {
        } finally {
            // endTransaction has to run before close because it commits or rolls back on this same
            // connection.
            database.endTransaction();
            close();
        }

        return insertSuccess;
    }

    public boolean insertRow(BaseResponse data) {
        boolean wasOpen = isOpen();
        try {
            if (!wasOpen) {
                open();
            }
            ContentValues cv = new ContentValues();
            // The subclass hook decides which columns are set from data.
            fillValues(cv, data);
            // insert returns the new row id, or -1 on failure such as a duplicate primary key;
            // only -1 maps to false.
            return database.insert(dbHelper.getTableName(), null, cv) != -1;
        } finally {
            close();
        }
    }

    /**
     * The default null makes updateRow apply its values to every row of the table.
     */
    protected String getUpdateFilter() {
        return null;
    }

    public List<String> selectQuery(String query) {
        boolean wasOpen = isOpen();
        Cursor cursor = null;
        try {
            if (!wasOpen) {
                open();
            }

            Log.d("log-search-1", query);
            cursor = database.rawQuery(query, null);
            // Rows go to createListFromCursor only when some exist; an empty result skips the hook
            // and returns a new empty list.
            if (cursor.getCount() > 0) {
                List<String> ids = createListFromCursor(cursor);
                Log.d("log-search-Result", ids.toString());
                return ids;
            }
            Log.d("log-search-Result", "ERROR IN SEARCH");
            return new ArrayList<>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Unlike the write methods, this closes the connection only when this call opened it.
            if (!wasOpen) {
                close();
            }
        }
    }

    public HashMap<String, String> selectQueryId(String query) {
        boolean wasOpen = isOpen();
        Cursor cursor = null;
        try {
            if (!wasOpen) {
                open();
            }

            Log.d("log-search-2", query);

            cursor = database.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                return createHashFromCursor(cursor);
            }

            return new HashMap<>();
        } catch (Exception ex) {
            ex.printStackTrace();
            return new HashMap<>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (!wasOpen) {
                close();
            }
        }
    }


    public boolean updateRow(BaseResponse data) {
        boolean wasOpen = isOpen();
        try {
            if (!wasOpen) {
                open();
            }
            ContentValues cv = new ContentValues();
            fillValues(cv, data);
            // update returns the number of changed rows. With the default null filter, one call
            // rewrites every row and returns the row count.
            return database.update(dbHelper.getTableName(), cv, getUpdateFilter(), null) > 0;
        } finally {
            close();
        }
    }

    public List<? extends BaseResponse> selectAll() {
        boolean wasOpen = isOpen();
        Cursor cursor = null;
        try {
            if (!wasOpen) {
                open();
            }

            String query = SELECT_ALL_FROM + dbHelper.getTableName();

            cursor = database.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                return createListResponse(cursor);
            }

            return new ArrayList<>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
    }

    public boolean isTableExists() {
        boolean wasOpen = isOpen();
        Cursor cursor = null;
        try {
            if (!wasOpen) {
                open();
            }

            dbHelper.getReadableDatabase();

            // Looks the name up in sqlite_master, SQLite's catalogue of schema objects in this
            // helper's file; any matching row means the table exists.
            String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = '" + dbHelper.getTableName() + "'";

            cursor = database.rawQuery(query, null);

            return (cursor != null && cursor.getCount() > 0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
    }

    public String getTableName() {
        return dbHelper.getTableName();
    }
}
