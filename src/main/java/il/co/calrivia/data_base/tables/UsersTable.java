/*
 * Maps User objects to the users table through a single lazily created instance that owns its own
 * UserDbHelper. Rows read back come from Parser.createList with a User template.
 */
package il.co.calrivia.data_base.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.data.User;
import il.co.calrivia.data_base.db_helpers.BaseDbHelper;
import il.co.calrivia.data_base.db_helpers.UserDbHelper;
import il.co.calrivia.server_responses.BaseResponse;

import java.util.List;

public class UsersTable extends BaseTable {

    private static UsersTable baseTable;

    protected UsersTable(Context context) {
        super(context);
    }

    /**
     * Only the first caller's Context is kept; later arguments are ignored.
     */
    public static UsersTable getInstance(Context context) {
        if (baseTable == null) {
            baseTable = new UsersTable(context);
        }
        return baseTable;
    }

    @Override
    protected BaseDbHelper createDbHelper(Context context) {
        return new UserDbHelper(context);
    }

    @Override
    protected void fillValues(ContentValues cv, BaseResponse data) {
        if (data instanceof User) {
            User user = (User) data;
            // Sets 19 of the 26 columns UserDbHelper declares. Seven, among them childrenArr,
            // mallId and brandsList, are left out, so they are null after an insert and unchanged
            // after an update.
            cv.put(UserDbHelper.USER_ID, user.getUserId());
            cv.put(UserDbHelper.FIRST_NAME, user.getFirstName());
            cv.put(UserDbHelper.LAST_NAME, user.getLastName());
            cv.put(UserDbHelper.EMAIL, user.getEmail());
            cv.put(UserDbHelper.PICTURE, user.getPicture());
            cv.put(UserDbHelper.BIRTHDAY, user.getBirthday());
            // Booleans are stored as 1 or 0; for example, a base64 image is stored as 1.
            cv.put(UserDbHelper.IS_BASE_64_IMAGE, user.isBase64Image() ? 1 : 0);
            // This column stores whatever getGender returns for the user type, not the enum's
            // ordinal.
            cv.put(UserDbHelper.USER_TYPE_ENUM, user.getUserTypeEnum().getGender());
            cv.put(UserDbHelper.IS_DEBUG_USER, user.isDebugUser() ? 1 : 0);
            cv.put(UserDbHelper.CITY_ID, user.getCityId());
            cv.put(UserDbHelper.CITY_NAME, user.getCityName());
            cv.put(UserDbHelper.STREET_ID, user.getStreetId());
            cv.put(UserDbHelper.STREET_NAME, user.getStreetName());
            cv.put(UserDbHelper.HOUSE_NUMBER, user.getHouseNumber());
            cv.put(UserDbHelper.SECOND_EMAIL, user.getSecondMail());
            cv.put(UserDbHelper.CELL_PHONE, user.getCellphone());
            cv.put(UserDbHelper.BIRTHDAY_TS, user.getBirthdayTs());
            cv.put(UserDbHelper.APARTMENT_NUMBER, user.getUserApartmentNumber());
            cv.put(UserDbHelper.FULL_ADDRESS, user.getUserFullAddress());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List<BaseResponse> createListResponse(Cursor cursor) {
        // Passes the cursor and a fresh User to Parser.createList; the unchecked cast narrows the
        // result.
        return (List<BaseResponse>) Parser.createList(cursor, new User());
    }

}
