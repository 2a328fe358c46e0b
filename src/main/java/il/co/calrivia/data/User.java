/*
 * Holds the signed-in user's profile and settings, filled either from a server JSON object or from
 * a local database cursor. The JSON path, createResponse(JSONObject), sets identity and contact
 * fields, writes the id to disk, then reads the address fields through parseUserAddressParams and
 * the remaining flags through parseMoreParams, in that order. The cursor path reads a smaller set
 * of columns into the same fields. Both paths mark the user as logged in and map a 1-based gender
 * int onto GenderTypeEnum. The rest are getters and setters; two getters replace a null field with
 * a default before returning it.
 */
package il.co.calrivia.data;

import android.database.Cursor;
import android.graphics.Bitmap;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.server_request_data.NotificationOption;
import il.co.calrivia.server_responses.BaseResponse;
import il.co.calrivia.utils.NumberUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static il.co.calrivia.Parser.Parser.createTempString;
import static il.co.calrivia.Parser.Parser.cursorIntParse;
import static il.co.calrivia.Parser.Parser.cursorStringParse;
import static il.co.calrivia.Parser.Parser.getHashMapFromJson;
import static il.co.calrivia.Parser.Parser.jsonParse;

/**
 * Serializable so a User can be passed or stored whole; the Bitmap field is transient, so it is
 * not written and comes back null after deserialization.
 */
public class User extends BaseResponse implements Serializable {

    /**
     * FILE_NAME and KEY_USER_ID name the place where createResponse(JSONObject) stores the user id
     * through BaseApplication.writeToDisk.
     */
    public static final String FILE_NAME = "User";
    public static final String KEY_USER_ID = "user_id";
    /**
     * Fallback string for groupon money when the JSON lacks the groupon_money key.
     */
    public static final String ZERO = "0";
    /**
     * Kept fixed so serialized Users stay readable while the field layout stays compatible;
     * changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -1381716401425948759L;
    private String userId;
    private String firstName;
    private String lastName;
    private String email;
    private String picture;
    private boolean isBase64Image;
    private String birthday;
    private String mallId;
    private String secondMail;
    private String cellphone;
    private String cellphonePrefix;
    private String cellphoneSuffix;
    private String country;
    private String zipCode;
    private String state;
    /**
     * Birthday as a Unix timestamp in seconds, held as a string; getBirthDayFormatted multiplies
     * it by 1000 to get milliseconds.
     */
    private String birthdayTs;
    private String userType;
    private String userProgressPercent;
    /**
     * Transient because Bitmap is not Serializable; it is filled only through setBitmapPic, never
     * by either parse path.
     */
    private transient Bitmap bitmapPic;
    /**
     * Starts as UNKNOWN; the JSON path always overwrites it, while the cursor path overwrites it
     * only when the stored int is 1 or 2.
     */
    private GenderTypeEnum userTypeEnum = GenderTypeEnum.UNKNOWN;
    private boolean isLoggedIn = false;
    private boolean isDebugUser;
    /**
     * Set only by the JSON path, so it stays null on a User filled from a cursor.
     */
    private List<String> favoritesIdsList;

    //Address
    private int cityId;
    private String cityName;
    private int streetId;
    private String streetName;
    private String houseNumber;
    private String floorNum;
    /**
     * Filled from the notification_optionsArr object of the JSON response; null until
     * createResponse(JSONObject) runs.
     */
    private HashMap<String, String> notificationMap;
    private String userFullAddress;
    private String userApartmentNumber;
    private String developmentUrl;
    private boolean isShowToast;
    private boolean isAgreeGetAds;
    private boolean isRegisterPush;
    private String grouponMoney;
    private List<NotificationOption> notificationOptions;
    private boolean isFacebookUser;

    public User() {

    }

    /**
     * Returns this same instance, not a copy.
     */
    public User createUser() {
        return this;
    }

    public boolean isDebug() {
        return true;
    }

    @Override
    public BaseResponse createResponse(final JSONObject jsonObj) {
        // The id must be set before the next line, which writes getUserId() to disk; each
        // createTempString() argument is the default handed to jsonParse for a missing key.
        setUserId(jsonParse(jsonObj, "id", createTempString()));
        BaseApplication.getApp().writeToDisk(FILE_NAME, KEY_USER_ID, getUserId());
        setFirstName(jsonParse(jsonObj, "first_name", createTempString()));
        setLastName(jsonParse(jsonObj, "last_name", createTempString()));
        setCellphone(jsonParse(jsonObj, "phone", createTempString()));
        setCellphonePrefix(jsonParse(jsonObj, "phone_prefix", createTempString()));
        setEmail(jsonParse(jsonObj, "email", createTempString()));
        setPicture(jsonParse(jsonObj, "picture", createTempString()));
        setBirthday(jsonParse(jsonObj, "birthday", createTempString()));
        setSecondMail(jsonParse(jsonObj, "second_mail", createTempString()));
        setUserType(jsonParse(jsonObj, "user_type", createTempString()));
        // notification_optionsArr is read as an object with an empty JSONObject as default; the
        // current notificationMap is passed in with it, and the returned map replaces the field.
        JSONObject optionsJson = jsonParse(jsonObj, "notification_optionsArr", new JSONObject());
        setNotificationMap(getHashMapFromJson(notificationMap, optionsJson));

        setUserTypeEnum(parseGender(jsonObj));
        // Every successful JSON parse marks the user as logged in, whatever the response holds.
        setIsLoggedIn(true);
        // Key names are spelled as the server sends them, so they must match exactly; the URL
        // defaults to an empty string and both flags to false.
        setDevelopmentUrl(jsonParse(jsonObj, "development_enviroment_url", ""));
        setIsDebugUser(jsonParse(jsonObj, "developer_enviroment", false));
        setIsShowToast(jsonParse(jsonObj, "show_toast", false));

        // Favorites are kept as a list of string ids taken from favoritesArr.
        favoritesIdsList = Parser.createStringList(jsonObj, "favoritesArr");

        // Address fields are parsed before parseMoreParams, which is protected so a subclass can
        // override it to read extra keys.
        parseUserAddressParams(jsonObj);

        parseMoreParams(jsonObj);

        return this;
    }

    /**
     * Reads the birthday timestamp, image, advertising and push flags, the nested notification
     * options and groupon money; booleans default to false and groupon money to ZERO.
     */
    protected void parseMoreParams(JSONObject jsonObj) {
        setBirthdayTs(jsonParse(jsonObj, "birthday_ts", createTempString()));
        setIsBase64Image(jsonParse(jsonObj, "is_base64_image", false));
        setIsAgreeGetAds(jsonParse(jsonObj, "agree_get_advertisement", false));
        setIsRegisterPush(jsonParse(jsonObj, "push_setting", false));
        parseNotificationOptions(jsonObj);
        setGrouponMoney(jsonParse(jsonObj, "groupon_money", ZERO));
    }

    private void parseNotificationOptions(JSONObject jsonObj) {
        // The options sit two levels deep, at settingsArr.areaArr; a missing level is replaced by
        // an empty JSONObject or JSONArray before Parser.createList builds the list from the array
        // with a new NotificationOption, and the result is cast to the list type.
        JSONObject settings = jsonParse(jsonObj, "settingsArr", new JSONObject());
        JSONArray array = jsonParse(settings, "areaArr", new JSONArray());
        notificationOptions = (List<NotificationOption>) Parser.createList(array, new NotificationOption());
    }

    private void parseUserAddressParams(final JSONObject jsonObj) {

        setCountry(jsonParse(jsonObj, "country", createTempString()));
        setState(jsonParse(jsonObj, "state", createTempString()));
        setZipCode(jsonParse(jsonObj, "zip_code", createTempString()));
        // Numeric ids default to 0 when the key is missing.
        setCityId(jsonParse(jsonObj, "city_id", 0));
        // The city name defaults to "1" here, while the cursor path uses an empty string as its
        // default.
        setCityName(jsonParse(jsonObj, "city", "1"));
        setStreetId(jsonParse(jsonObj, "street_id", 0));
        setStreetName(jsonParse(jsonObj, "street", createTempString()));
        setHouseNumber(jsonParse(jsonObj, "street_num", createTempString()));
        setUserFullAddress(jsonParse(jsonObj, "full_address", createTempString()));
        setUserApartmentNumber(jsonParse(jsonObj, "apartment", createTempString()));

    }

    public void setGrouponMoney(final String grouponMoney) {
        this.grouponMoney = grouponMoney;
    }

    public boolean isFacebookUser() {
        return isFacebookUser;
    }

    /**
     * isFacebookUser is not set by either parse path; only this setter changes it.
     */
    public void setIsFacebook(final boolean isFacebookUser) {
        this.isFacebookUser = isFacebookUser;
    }

    public String getGrouponMoney() {
        return grouponMoney;
    }

    public String getCellphonePrefix() {
        return cellphonePrefix;
    }

    public void setCellphonePrefix(final String cellphonePrefix) {
        this.cellphonePrefix = cellphonePrefix;
    }

    public String getState() {
        return state;
    }

    /**
     * Lazily creates an empty list, so callers never get null even after a cursor load or
     * setNotificationOptions(null).
     */
    public List<NotificationOption> getNotificationOptions() {

        if (notificationOptions == null) {
            notificationOptions = new ArrayList<>();
        }

        return notificationOptions;
    }

    @Override
    public BaseResponse createResponse(final Cursor cursor) {

        // Only the columns read below are restored; country, state, zip code, phone prefix,
        // notification settings, favorites and the server flags keep their current values.
        setUserId(cursorStringParse(cursor, " userId ", createTempString()));
        setFirstName(cursorStringParse(cursor, " firstName ", createTempString()));
        setLastName(cursorStringParse(cursor, " lastName ", createTempString()));
        setEmail(cursorStringParse(cursor, " email ", createTempString()));
        setPicture(cursorStringParse(cursor, " picture ", createTempString()));
        // The flag is stored as an int in the table: 1 means true, any other value or the default
        // 0 means false.
        setIsBase64Image(cursorIntParse(cursor, " isBase64Image ", 0) == 1);
        setBirthday(cursorStringParse(cursor, " birthday ", createTempString()));
        cursorStringParse(cursor, " brandsList ", "");
        cursorStringParse(cursor, " categoriesList ", "");
        setMallId(cursorStringParse(cursor, " mallId ", createTempString()));
        setCityId(cursorIntParse(cursor, " cityId ", 0));
        setCityName(cursorStringParse(cursor, " cityName ", ""));
        setStreetId(cursorIntParse(cursor, " streetId ", 0));
        setStreetName(cursorStringParse(cursor, " streetName ", createTempString()));
        setHouseNumber(cursorStringParse(cursor, " houseNumber ", createTempString()));
        setUserApartmentNumber(cursorStringParse(cursor, " apartmentNumber ", createTempString()));
        setUserFullAddress(cursorStringParse(cursor, " fullAddress ", createTempString()));
        setSecondMail(cursorStringParse(cursor, " secondMail ", createTempString()));
        setCellphone(cursorStringParse(cursor, " cellphone ", createTempString()));
        setBirthdayTs(cursorStringParse(cursor, " birthdayTs ", createTempString()));
        setUserType(cursorStringParse(cursor, " userType ", createTempString()));
        // Unlike the JSON path, this sets gender only when the stored int is in range, otherwise
        // the prior value stays (UNKNOWN on a fresh User).
        parseGender(cursor);
        // Cursor loads also mark the user logged in, through setLoggedIn rather than
        // setIsLoggedIn; both write the same field.
        setLoggedIn(true);
        return this;
    }

    private GenderTypeEnum parseGender(JSONObject jsonObj) {

        // The default is UNKNOWN's int, 3, which fails the range check below and so yields
        // UNKNOWN.
        int tempInt = jsonParse(jsonObj, "gender", GenderTypeEnum.UNKNOWN.getGender());

        // values().length - 1 is 2, so only 1 and 2 pass: 1 gives values()[0], MALE, and 2 gives
        // values()[1], FEMALE; 3, 0 or a negative value returns UNKNOWN.
        if (tempInt > 0 && tempInt <= GenderTypeEnum.values().length - 1) {
            return GenderTypeEnum.values()[tempInt - 1]; //gender is sent as a 1-based int
        }

        return GenderTypeEnum.UNKNOWN;
    }

    private void parseGender(Cursor cursor) {
        // Reads the int from the userTypeEnum column with the same 1-based mapping and the same
        // range check as the JSON variant.
        int tempInt = cursorIntParse(cursor, " userTypeEnum ", GenderTypeEnum.UNKNOWN.getGender());

        if (tempInt > 0 && tempInt <= GenderTypeEnum.values().length - 1) {
            setGender(GenderTypeEnum.values()[tempInt - 1]); //in db table it saved as - int
        }
    }

    public void setNotificationOptions(final List<NotificationOption> notificationOptions) {
        this.notificationOptions = notificationOptions;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public void setLoggedIn(final boolean loggedIn) {
        isLoggedIn = loggedIn;
    }

    public void setUserTypeEnum(final GenderTypeEnum userTypeEnum) {
        this.userTypeEnum = userTypeEnum;
    }

    public void setBitmapPic(final Bitmap bitmapPic) {
        this.bitmapPic = bitmapPic;
    }

    /**
     * Replaces a null field with UNKNOWN before returning, so callers never get null even after
     * setUserTypeEnum(null).
     */
    public GenderTypeEnum getUserTypeEnum() {

        if (userTypeEnum == null) {
            userTypeEnum = GenderTypeEnum.UNKNOWN;
        }

        return userTypeEnum;
    }

    public String getCountry() {
        return country;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getMallId() {
        return mallId;
    }

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPicture() {
        return picture;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getStreetId() {
        return streetId;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getSecondMail() {
        return secondMail;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getBirthdayTs() {
        return birthdayTs;
    }

    /**
     * @return return birthday format of dd/MM/yyyy
     */
    public String getBirthDayFormatted() {

        // An empty timestamp returns an empty string; otherwise the seconds value is parsed to a
        // long and formatted.
        if (!getBirthdayTs().isEmpty()) {

            // A new SimpleDateFormat is built on each call and formats in the device's default
            // time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // For example "86400" becomes 86400 seconds, 86400000 milliseconds, which formats as
            // 02/01/1970 when the default zone is UTC.
            final long longTs = NumberUtils.getLongFromString(getBirthdayTs());
            Date date = new Date(longTs * 1000); // *1000 is to convert seconds to milliseconds

            return sdf.format(date);
        }

        return "";
    }

    public String getUserType() {
        return userType;
    }

    public String getUserProgressPercent() {
        return userProgressPercent;
    }

    public Bitmap getBitmapPic() {
        return bitmapPic;
    }

    public void setCountry(final String country) {
        this.country = country;
    }

    public void setZipCode(final String zipCode) {
        this.zipCode = zipCode;
    }

    public void setState(final String state) {
        this.state = state;
    }

    public void setMallId(final String mallId) {
        this.mallId = mallId;
    }

    public boolean isDebugUser() {
        return isDebugUser;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    /**
     * Writes the same field as setUserTypeEnum; the cursor path uses this one.
     */
    public void setGender(final GenderTypeEnum userTypeEnum) {
        this.userTypeEnum = userTypeEnum;
    }

    public void setPicture(final String picture) {
        this.picture = picture;
    }

    public void setBirthday(final String birthday) {
        this.birthday = birthday;
    }

    public void setIsLoggedIn(final boolean loggedIn) {
        isLoggedIn = loggedIn;
    }

    public void setIsDebugUser(final boolean debugUser) {
        isDebugUser = debugUser;
    }

    public boolean isBase64Image() {
        return isBase64Image;
    }

    public void setIsBase64Image(final boolean base64Image) {
        isBase64Image = base64Image;
    }

    public void setCityId(final int id) {
        this.cityId = id;
    }

    public void setCityName(final String name) {
        this.cityName = name;
    }

    public void setStreetId(final int id) {
        this.streetId = id;
    }

    public void setStreetName(final String name) {
        this.streetName = name;
    }

    public void setHouseNumber(final String name) {
        this.houseNumber = name;
    }

    public void setSecondMail(final String mailStr) {
        this.secondMail = mailStr;
    }

    public void setCellphone(final String phoneNum) {
        this.cellphone = phoneNum;
    }

    public void setBirthdayTs(final String ts) {
        this.birthdayTs = ts;
    }

    public void setUserType(final String type) {
        this.userType = type;
    }

    public void setNotificationMap(final HashMap<String, String> notificationMap) {
        this.notificationMap = notificationMap;
    }

    /**
     * Returns the map as stored, not a copy, so changes made by callers show up in this User.
     */
    public HashMap<String, String> getNotificationMap() {
        return notificationMap;
    }

    public void setUserFullAddress(final String userFullAddress) {
        this.userFullAddress = userFullAddress;
    }

    public String getUserFullAddress() {
        return userFullAddress;
    }

    public void setUserApartmentNumber(final String userApartmentNumber) {
        this.userApartmentNumber = userApartmentNumber;
    }

    public String getUserApartmentNumber() {
        return userApartmentNumber;
    }

    public void setDevelopmentUrl(final String developmentUrl) {
        this.developmentUrl = developmentUrl;
    }

    public String getDevelopmentUrl() {
        return developmentUrl;
    }

    public boolean isShowToast() {
        return isShowToast;
    }

    public void setIsShowToast(final boolean showToast) {
        isShowToast = showToast;
    }

    public void setIsRegisterPush(final boolean registerPush) {
        isRegisterPush = registerPush;
    }

    public void setIsAgreeGetAds(final boolean isAgreeGetAds) {
        this.isAgreeGetAds = isAgreeGetAds;
    }

    public boolean isAgreeGetAds() {
        return isAgreeGetAds;
    }

    public boolean isRegisterPush() {
        return isRegisterPush;
    }

    /**
     * May return null when the user was loaded only from a cursor, since only the JSON path sets
     * this list.
     */
    public List<String> getFavoritesIdsList() {
        return favoritesIdsList;
    }

    /**
     * Declared order matters: parseGender indexes values() with the int minus one, so MALE must
     * stay first and FEMALE second for 1 and 2 to map correctly.
     */
    public enum GenderTypeEnum { //in backend according to this int
        MALE(1),
        FEMALE(2),
        UNKNOWN(3)
        ;

        /**
         * The int the backend uses for this value; UNKNOWN's 3 also serves as the parse default.
         */
        private int gender;

        GenderTypeEnum(final int gender) {
            this.gender = gender;
        }

        public int getGender() {
            return gender;
        }
    }

    public void parseAppUserParams(final User user, final JSONObject jsonObj) {
    }

}
