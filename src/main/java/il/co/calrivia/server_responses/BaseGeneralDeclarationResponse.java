package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_request_data.AppBanner;
import il.co.calrivia.server_request_data.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app-wide configuration sent by "generalDeclaration" and kept in the session: request
 * timeouts and retries, idle restart, error-id lists, media server and media zip, texts, colours,
 * feature flags, side-menu pages, the banner and the server clock. Every key is read from the
 * reply's "data"; a missing key gives the default noted on its constant.
 */
public class BaseGeneralDeclarationResponse extends BaseServerRequestResponse {

    /** object {key: text}, default {} */
    private static final String KEY_TRANSLATIONS = "translationsArr";
    /** string, default "" */
    private static final String KEY_MEDIA_SERVER = "media_server";
    /** int milliseconds, default 40000 */
    private static final String KEY_METHOD_TIMEOUT = "method_timeout";
    /** int, default 3 */
    private static final String KEY_METHOD_ATTEMPTS = "method_attempts";
    /** int milliseconds, default Integer.MAX_VALUE (about 24 days) */
    private static final String KEY_RESTART_ON_IDLE = "restart_on_idle";
    /** array of int, default [] */
    private static final String KEY_REGISTRATION_ERRORS = "registration_errorsArr";
    /** array of int, default [] */
    private static final String KEY_THROW_ERRORS = "throw_errorsArr";
    /** array of menu items {id, title, icon, deep_link, login_only}, default [] */
    private static final String KEY_INNER_PAGES = "inner_pagesArr";
    /** array of menu items {id, title, icon, deep_link, login_only}, default [] */
    private static final String KEY_CONTENT_PAGES = "content_pagesArr";
    /** boolean, default false */
    private static final String KEY_DISPLAY_LANG = "display_lang";
    /** boolean, default false */
    private static final String KEY_ZIP_MEDIA_DOWNLOAD = "zip_media_download";
    /** string, default "" */
    private static final String KEY_ZIP_FILE_PATH = "zip_file_path";
    /** long bytes, default 0 */
    private static final String KEY_ZIP_FILE_LENGTH = "zip_file_length";
    /** string, default "" */
    private static final String KEY_HTML_FONT_STYLE = "html_font_style";
    /** object {"current_time": long Unix seconds}, default {} (no clock offset) */
    private static final String KEY_TIME_DATA = "timeDataArr";
    private static final String KEY_CURRENT_TIME = "current_time";
    /** object {key: decimal colour int}, default {} */
    private static final String KEY_COLORS = "colorsArr";
    /** object {key: boolean}, default {} */
    private static final String KEY_FEATURE_FLAGS = "feature_flagsArr";
    /** object {id, image, url}, default {} */
    private static final String KEY_APP_BANNER = "app_bannerArr";
    /** int seconds, default 0 */
    private static final String KEY_BANNER_DISPLAY_SECONDS = "banner_display_seconds";
    /** boolean, default false */
    private static final String KEY_CONFIRM_ADVERTISEMENT = "confirm_advertisement";

    private static final int DEFAULT_METHOD_TIMEOUT = 40 * 1000;
    private static final int DEFAULT_METHOD_ATTEMPTS = 3;
    private static final int MILLIS_IN_SECOND = 1000;

    private HashMap<String, String> translationsMap = new HashMap<>();
    private String mediaServer = "";
    private int methodTimeout = DEFAULT_METHOD_TIMEOUT;
    private int methodAttempts = DEFAULT_METHOD_ATTEMPTS;
    private int restartOnIdle = Integer.MAX_VALUE;
    private List<Integer> registrationErrorList = new ArrayList<>();
    private List<Integer> throwErrorList = new ArrayList<>();
    private List<MenuItem> menuItems = new ArrayList<>();
    private boolean isDisplayLang;
    private boolean isZipMediaDownload;
    private String zipFilePath = "";
    private long zipFileLength;
    private String htmlFontStyle = "";
    private long timeOffsetInMili;
    private HashMap<String, String> colorsHashMap = new HashMap<>();
    private HashMap<String, Boolean> featureFlagsMap = new HashMap<>();
    private AppBanner appBanner;
    private int bannerDisplaySeconds;
    private boolean isConfirmAdvertisement;

    @Override
    protected void parseData(JSONObject data) {
        translationsMap = Parser.getHashMapFromJson(translationsMap, Parser.jsonParse(data, KEY_TRANSLATIONS, Parser.createTempJsonObject()));
        mediaServer = Parser.jsonParse(data, KEY_MEDIA_SERVER, Parser.createTempString());
        methodTimeout = Parser.jsonParse(data, KEY_METHOD_TIMEOUT, DEFAULT_METHOD_TIMEOUT);
        methodAttempts = Parser.jsonParse(data, KEY_METHOD_ATTEMPTS, DEFAULT_METHOD_ATTEMPTS);
        restartOnIdle = Parser.jsonParse(data, KEY_RESTART_ON_IDLE, Integer.MAX_VALUE);
        registrationErrorList = parseIntegerList(data, KEY_REGISTRATION_ERRORS);
        throwErrorList = parseIntegerList(data, KEY_THROW_ERRORS);
        menuItems = new ArrayList<>();
        menuItems.addAll(parseMenuItems(data, KEY_INNER_PAGES, MenuItem.MenuItemType.INNER_PAGE));
        menuItems.addAll(parseMenuItems(data, KEY_CONTENT_PAGES, MenuItem.MenuItemType.CONTENT_PAGE));
        isDisplayLang = Parser.jsonParse(data, KEY_DISPLAY_LANG, false);
        isZipMediaDownload = Parser.jsonParse(data, KEY_ZIP_MEDIA_DOWNLOAD, false);
        zipFilePath = Parser.jsonParse(data, KEY_ZIP_FILE_PATH, Parser.createTempString());
        zipFileLength = Parser.jsonParse(data, KEY_ZIP_FILE_LENGTH, 0L);
        htmlFontStyle = Parser.jsonParse(data, KEY_HTML_FONT_STYLE, Parser.createTempString());
        timeOffsetInMili = parseTimeOffset(Parser.jsonParse(data, KEY_TIME_DATA, Parser.createTempJsonObject()));
        colorsHashMap = Parser.getHashMapFromJson(colorsHashMap, Parser.jsonParse(data, KEY_COLORS, Parser.createTempJsonObject()));
        featureFlagsMap = Parser.createStringBooleanHashMap(Parser.jsonParse(data, KEY_FEATURE_FLAGS, Parser.createTempJsonObject()));
        appBanner = (AppBanner) Parser.getBaseResponseFromJson(data, new AppBanner(), KEY_APP_BANNER);
        bannerDisplaySeconds = Parser.jsonParse(data, KEY_BANNER_DISPLAY_SECONDS, 0);
        isConfirmAdvertisement = Parser.jsonParse(data, KEY_CONFIRM_ADVERTISEMENT, false);
    }

    private List<Integer> parseIntegerList(JSONObject data, String key) {
        JSONArray array = Parser.jsonParse(data, key, Parser.createTempJsonArray());
        List<Integer> list = new ArrayList<>();
        for (int index = 0; index < array.length(); index++) {
            list.add(Parser.jsonParse(array, index, Integer.valueOf(0)));
        }
        return list;
    }

    /**
     * The items take their type from the array they are in, and keep the server's order.
     */
    private List<MenuItem> parseMenuItems(JSONObject data, String key, MenuItem.MenuItemType menuItemType) {
        JSONArray array = Parser.jsonParse(data, key, Parser.createTempJsonArray());
        return (List<MenuItem>) Parser.createList(array, new MenuItem(menuItemType));
    }

    /**
     * The server clock minus the device clock, taken when the reply is parsed, so a stored reply
     * read back later keeps the offset and not a stale time.
     */
    private long parseTimeOffset(JSONObject timeData) {
        long serverTimeInSeconds = Parser.jsonParse(timeData, KEY_CURRENT_TIME, 0L);
        if (serverTimeInSeconds <= 0) {
            return 0;
        }
        return serverTimeInSeconds * MILLIS_IN_SECOND - System.currentTimeMillis();
    }

    public HashMap<String, String> getTranslationsMap() {
        return translationsMap;
    }

    public String getMediaServer() {
        return mediaServer;
    }

    /**
     * @return the request timeout in milliseconds
     */
    public int getMethodTimeout() {
        return methodTimeout;
    }

    public int getMethodAttempts() {
        return methodAttempts;
    }

    /**
     * @return the idle time in milliseconds after which the app restarts
     */
    public int getRestartOnIdle() {
        return restartOnIdle;
    }

    /**
     * @return error ids that start the login process
     */
    public List<Integer> getRegistertionErrorList() {
        return registrationErrorList;
    }

    /**
     * @return error ids that restart the app
     */
    public List<Integer> getThrowErrorList() {
        return throwErrorList;
    }

    /**
     * @return the side-menu pages: the inner pages, then the content pages
     */
    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    public boolean isDisplayLang() {
        return isDisplayLang;
    }

    public boolean isZipMediaDownload() {
        return isZipMediaDownload;
    }

    public String getZipFilePath() {
        return zipFilePath;
    }

    public long getZipFileLength() {
        return zipFileLength;
    }

    public String getHtmlFontStyle() {
        return htmlFontStyle;
    }

    /**
     * @return the server clock minus the device clock in milliseconds, 0 when the server sent no
     * time
     */
    public long getTimeData() {
        return timeOffsetInMili;
    }

    public HashMap<String, String> getColorsHashMap() {
        return colorsHashMap;
    }

    public HashMap<String, Boolean> getFeatureFlagsMap() {
        return featureFlagsMap;
    }

    public AppBanner getAppBanner() {
        return appBanner;
    }

    public int getBannerDisplaySeconds() {
        return bannerDisplaySeconds;
    }

    public boolean getConfirmAdvertisement() {
        return isConfirmAdvertisement;
    }
}
