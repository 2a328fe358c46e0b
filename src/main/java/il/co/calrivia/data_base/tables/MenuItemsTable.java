/*
 * Maps MenuItem objects to the menu-items table through a single lazily created instance that owns
 * one MenuItemDbHelper.
 */
package il.co.calrivia.data_base.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.data_base.db_helpers.BaseDbHelper;
import il.co.calrivia.data_base.db_helpers.MenuItemDbHelper;
import il.co.calrivia.server_request_data.MenuItem;
import il.co.calrivia.server_responses.BaseResponse;

import java.util.List;

public class MenuItemsTable extends BaseTable {

    private static MenuItemsTable baseTable;

    protected MenuItemsTable(Context context) {
        super(context);
    }

    /**
     * The Context from the first call builds the instance; later calls return that instance and
     * ignore their argument.
     */
    public static MenuItemsTable getInstance(Context context) {
        if (baseTable == null) {
            baseTable = new MenuItemsTable(context);
        }
        return baseTable;
    }

    @Override
    protected BaseDbHelper createDbHelper(Context context) {
        return new MenuItemDbHelper(context);
    }

    @Override
    protected void fillValues(ContentValues cv, BaseResponse data) {
        if (data instanceof MenuItem) {
            MenuItem item = (MenuItem) data;
            // Writes id, name, imageUrl, order_num and menuItemType. isShowInMenu is not set, so
            // it is null after an insert and unchanged after an update.
            cv.put(MenuItemDbHelper.ID, item.getId());
            cv.put(MenuItemDbHelper.NAME, item.getName());
            cv.put(MenuItemDbHelper.IMAGE_URL, item.getImageUrl());
            cv.put(MenuItemDbHelper.ORDER_NUM, item.getOrderNum());
            // The type is stored by ordinal, e.g. its first constant as 0, so reordering the
            // enum's constants changes what stored rows mean.
            cv.put(MenuItemDbHelper.MENU_ITEM_TYPE, item.getMenuItemType().ordinal());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List<BaseResponse> createListResponse(Cursor cursor) {
        // Passes the cursor and a fresh MenuItem to Parser.createList; the unchecked cast narrows
        // the result.
        return (List<BaseResponse>) Parser.createList(cursor, new MenuItem());
    }
}
