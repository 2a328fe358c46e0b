/*
 * Holds one user address read from a server JSON object and hands its fields out as strings.
 * createSortResponse builds a new instance from the JSON keys and also fills the orderNum
 * inherited from SortResponse. The second constructor and the setters let callers build an address
 * locally. Most getters turn the stored value "0" into an empty string, so callers see no value
 * instead of a zero.
 */
package il.co.calrivia.server_request_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;
import il.co.calrivia.utils.NumberUtils;

import org.json.JSONObject;

public class UserAddress extends SortResponse {
    private String title;
    private String streetName;
    private String cityID;
    private String streetID;
    private String streetNum;
    private String appartmentNum;
    private String enteranceNum;
    private String addressID;
    private String zipCode;
    private String postNum;
    private String notes;

    public UserAddress() {
    }

    /**
     * Fills every field except title and streetName, which stay null until their setters are
     * called.
     */
    public UserAddress(String addressID, String cityID, String streetID, String streetNum, String appartmentNum, String enteranceNum, String zipCode, String postNum, String notes) {
        this.addressID = addressID;
        this.cityID = cityID;
        this.streetID = streetID;
        this.streetNum = streetNum;
        this.appartmentNum = appartmentNum;
        this.enteranceNum = enteranceNum;
        this.zipCode = zipCode;
        this.postNum = postNum;
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    @Override
    protected SortResponse createSortResponse(JSONObject response) {
        // Fills a fresh object and leaves this one untouched, so the instance it is called on
        // serves only as a factory.
        UserAddress userAddress = new UserAddress();
        userAddress.addressID = Parser.jsonParse(response, "address_id",Parser.createTempString());
        userAddress.title = Parser.jsonParse(response, "title",Parser.createTempString());
        userAddress.streetName = Parser.jsonParse(response, "street_name",Parser.createTempString());
        userAddress.cityID = Parser.jsonParse(response, "city_id",Parser.createTempString());
        userAddress.streetID = Parser.jsonParse(response, "street_id",Parser.createTempString());
        userAddress.streetNum = Parser.jsonParse(response, "house_number",Parser.createTempString());
        userAddress.appartmentNum = Parser.jsonParse(response, "apartment_number",Parser.createTempString());
        userAddress.enteranceNum = Parser.jsonParse(response, "enter_number",Parser.createTempString());
        userAddress.zipCode = Parser.jsonParse(response, "zip_code",Parser.createTempString());
        userAddress.postNum = Parser.jsonParse(response, "po_box",Parser.createTempString());
        userAddress.notes = Parser.jsonParse(response, "notes",Parser.createTempString());
        // Must come after the address_id line, since it reads addressID through getAddressID,
        // which maps "0" to "" before NumberUtils converts it; the parsed value is unboxed with
        // intValue().
        userAddress.orderNum = Parser.jsonParse(response, "order_num",NumberUtils.getIntegerFromString(userAddress.getAddressID())).intValue();
        return userAddress;
    }

    public String getPostNum() {
        // Same pattern as the other "0"-mapping getters: a stored "0" gives "", and "12345" is
        // returned as is; the field must be set first, because equals is called on it.
        return postNum.equals("0")?"":postNum;
    }

    public void setAddressID(String addressID) {
        this.addressID = addressID;
    }

    public void setAppartmentNum(String appartmentNum) {
        this.appartmentNum = appartmentNum;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public void setEnteranceNum(String enteranceNum) {
        this.enteranceNum = enteranceNum;
    }


    public void setStreetID(String streetID) {
        this.streetID = streetID;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCityID() {
        return cityID.equals("0")?"":cityID;
    }

    public String getStreetID() {
        return streetID.equals("0")?"":streetID;
    }

    public String getStreetName() {
        return streetName.equals("0")?"":streetName;
    }

    public String getTitle() {
        // Unlike most getters, title and notes come back raw, so a "0" here is not blanked.
        return title;
    }

    public String getAddressID() {
        return addressID.equals("0")?"":addressID;
    }

    public String getAppartmentNum() {
        return appartmentNum.equals("0")?"":appartmentNum;
    }

    public String getEnteranceNum() {
        return enteranceNum.equals("0")?"":enteranceNum;
    }

    public String getStreetNum() {
        return streetNum.equals("0")?"":streetNum;
    }

    public String getZipCode() {
        return zipCode.equals("0")?"":zipCode;
    }
}
