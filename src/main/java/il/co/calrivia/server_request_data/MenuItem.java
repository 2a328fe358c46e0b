/*
 * Represents a menu entry that can come from a JSON row via createSortResponse, a database Cursor
 * via createResponse, or the constructors for entries made in code. The two parsers fill different
 * fields. JSON sets id, title, icon, deep link and the login flag. The cursor sets id, name, image
 * URL and type. Both start by copying the prototype's menuItemType into the new item.
 */
package il.co.calrivia.server_request_data;

import android.database.Cursor;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

public class MenuItem extends SortResponse {

    private int id;
    private String name;
    private String imageUrl;
    private MenuItemType menuItemType;
    private String title;
    private int resource;
    private boolean isLoginOnly;
    private String deeplink;

    public MenuItem() {
    }

    /**
     * For entries built in code; resource is stored as given and is never read from JSON or a
     * cursor.
     */
    public MenuItem(String title, int resource) {
        this.title = title;
        this.resource = resource;
    }

    public MenuItem(MenuItemType menuItemType) {
        this.menuItemType = menuItemType;
    }

    @Override
    protected SortResponse createSortResponse(JSONObject row) {
        // The new item takes the prototype's type, since no type is read from the row. A prototype
        // made with the no-argument constructor therefore gives null.
        MenuItem menuItem = new MenuItem(getMenuItemType());
        menuItem.setId(Parser.jsonParse(row, "id", -1));
        menuItem.setTitle(Parser.jsonParse(row,"title", ""));
        menuItem.setImageUrl(Parser.jsonParse(row,"icon", ""));
        menuItem.setDeeplink(Parser.jsonParse(row, "deep_link", Parser.createTempString()));
        menuItem.setIsLoginOnly(Parser.jsonParse(row, "login_only", false));
        return menuItem;
    }

    @Override
    public BaseResponse createResponse(Cursor cursor) {
        MenuItem menuItem = new MenuItem(getMenuItemType());
        menuItem.setId(Parser.cursorIntParse(cursor, " id ", -1));
        menuItem.setName(Parser.cursorStringParse(cursor, " name ", ""));
        menuItem.setImageUrl(Parser.cursorStringParse(cursor, " imageUrl ", ""));
        // The stored int is an ordinal into MenuItemType, so 0 gives INNER_PAGE and 1 gives
        // CONTENT_PAGE. It replaces the type copied from the prototype. Any other value throws
        // ArrayIndexOutOfBoundsException, and reordering the enum changes what stored rows mean.
        menuItem.setMenuItemType(MenuItemType.values()
                [Parser.cursorIntParse(cursor, " menuItemType ", 0)]);
        return menuItem;
    }

    public void setIsLoginOnly(boolean isLoginOnly) {
        this.isLoginOnly = isLoginOnly;
    }

    public boolean isLoginOnly() {
        return isLoginOnly;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResource() {
        return resource;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public MenuItemType getMenuItemType() {
        return menuItemType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMenuItemType(MenuItemType menuItemType) {
        this.menuItemType = menuItemType;
    }

    public enum MenuItemType {
        INNER_PAGE,
        CONTENT_PAGE
    }
}
