/*
 * Describes the users table: twenty-six padded column names, a column list that makes userId the
 * primary key, and a database file named after this class. UsersTable uses these same constants as
 * ContentValues keys. Renaming a constant here therefore changes both the declared column and the
 * key written for it.
 */
package il.co.calrivia.data_base.db_helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class UserDbHelper extends BaseDbHelper {

    /**
     * The column names are wrapped in spaces so they concatenate directly into SQL text. The same
     * padded strings are the keys UsersTable puts into ContentValues.
     */
    public static final String TABLE_NAME = "users";
    public static final String USER_ID = " userId ";
    public static final String FIRST_NAME = " firstName ";
    public static final String LAST_NAME = " lastName ";
    public static final String EMAIL = " email ";
    public static final String PICTURE = " picture ";
    public static final String BIRTHDAY = " birthday ";
    public static final String CHILDREN_ARR = " childrenArr ";
    public static final String IS_BASE_64_IMAGE = " isBase64Image ";
    public static final String USER_TYPE_ENUM = " userTypeEnum ";
    public static final String IS_DEBUG_USER = " isDebugUser ";
    public static final String MALL_ID = " mallId ";
    public static final String CITY_ID = " cityId ";
    public static final String MULTI_AZRIELI = " multiAzrieli ";
    public static final String STREET_ID = " streetId ";
    public static final String CITY_NAME = " cityName ";
    public static final String STREET_NAME = " streetName ";
    public static final String HOUSE_NUMBER = " houseNumber ";
    public static final String SECOND_EMAIL = " secondMail ";
    public static final String CELL_PHONE = " cellphone ";
    /**
     * SQLite does not know LONG as a type name. Its affinity rules give a declared type containing
     * none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB NUMERIC affinity, so whole-number
     * timestamps are stored as integers.
     */
    public static final String BIRTHDAY_TS = " birthdayTs ";
    public static final String USER_TYPE = " userType ";
    public static final String USER_PROGRESS_PERCENT = " userProgressPercent ";
    public static final String BRANDS_LIST = " brandsList ";
    public static final String APARTMENT_NUMBER = " apartmentNumber ";
    public static final String FULL_ADDRESS = " fullAddress ";
    public static final String CATEGORIES_LIST = " categoriesList ";
    /**
     * Resolves to "UserDbHelper", which gives users a database file separate from the menu items
     * one.
     */
    private static final String DATA_BASE_NAME = UserDbHelper.class.getSimpleName();
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open.
     */
    private static final int DATABASE_VERSION = 1;


    public UserDbHelper(Context context) {
        super(context, null, DATA_BASE_NAME, DATABASE_VERSION);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String createTableQuery() {
        // The column order here is the order of the declared layout. userId INTEGER PRIMARY KEY
        // makes userId the rowid, so two users with the same id cannot both be stored.
        return USER_ID + INTEGER_COLUMN + PRIMARY_KEY
                + "," + FIRST_NAME + TEXT_COLUMN
                + "," + LAST_NAME + TEXT_COLUMN
                + "," + EMAIL + TEXT_COLUMN
                + "," + PICTURE + TEXT_COLUMN
                + "," + BIRTHDAY + TEXT_COLUMN
                + "," + CHILDREN_ARR + TEXT_COLUMN
                + "," + MULTI_AZRIELI + INTEGER_COLUMN
                + "," + IS_BASE_64_IMAGE + TEXT_COLUMN
                + "," + USER_TYPE_ENUM + INTEGER_COLUMN
                + "," + IS_DEBUG_USER + INTEGER_COLUMN
                + "," + MALL_ID + TEXT_COLUMN
                + "," + CITY_ID + TEXT_COLUMN
                + "," + CITY_NAME + TEXT_COLUMN
                + "," + STREET_ID + TEXT_COLUMN
                + "," + STREET_NAME + TEXT_COLUMN
                + "," + HOUSE_NUMBER + TEXT_COLUMN
                + "," + SECOND_EMAIL + TEXT_COLUMN
                + "," + CELL_PHONE + TEXT_COLUMN
                + "," + BIRTHDAY_TS + LONG_COLUMN
                + "," + USER_TYPE + TEXT_COLUMN
                + "," + USER_PROGRESS_PERCENT + TEXT_COLUMN
                + "," + BRANDS_LIST + TEXT_COLUMN
                + "," + APARTMENT_NUMBER + TEXT_COLUMN
                + "," + FULL_ADDRESS + TEXT_COLUMN
                + "," + CATEGORIES_LIST + TEXT_COLUMN;
    }

    /**
     * Left empty, so a version change leaves the existing schema and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
