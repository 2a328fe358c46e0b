/*
 * Describes the menu-item table: its name, its six column names, and a column list built from the
 * base fragments, kept in a database file named after this class.
 */
package il.co.calrivia.data_base.db_helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class MenuItemDbHelper extends BaseDbHelper {

    public static final String TABLE_NAME = "menuItems";
    public static final String ORDER_NUM = " order_num ";
    public static final String ID = " id ";
    public static final String NAME = " name ";
    public static final String IMAGE_URL = " imageUrl ";
    public static final String IS_SHOW_IN_MENU = " isShowInMenu ";
    public static final String MENU_ITEM_TYPE = " menuItemType ";

    /**
     * getSimpleName yields "MenuItemDbHelper", so this helper opens its own database file,
     * separate from the users one.
     */
    private static final String DATA_BASE_NAME = MenuItemDbHelper.class.getSimpleName();
    private static final int DATABASE_VERSION = 1;

    public MenuItemDbHelper(Context context) {
        super(context, null, DATA_BASE_NAME, DATABASE_VERSION);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String createTableQuery() {
        // Produces, for example, " order_num  INTEGER , id  INTEGER  PRIMARY KEY , ...". In SQLite
        // an INTEGER PRIMARY KEY column is the rowid, so no two rows can share an id.
        return ORDER_NUM + INTEGER_COLUMN
                + "," + ID + INTEGER_COLUMN + PRIMARY_KEY
                + "," + NAME + TEXT_COLUMN
                + "," + IMAGE_URL + TEXT_COLUMN
                + "," + IS_SHOW_IN_MENU + INTEGER_COLUMN
                + "," + MENU_ITEM_TYPE + INTEGER_COLUMN;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
