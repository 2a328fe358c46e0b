/*
 * Holds the coupons from a get-coupon reply. parseData takes the "coupon" JSON object and turns it
 * into the list through Parser.createList, using a Coupon prototype.
 */
package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_request_data.Coupon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetCouponServerResponse extends BaseServerRequestResponse {

    /**
     * Starts as an empty list, so getCouponList on a fresh instance returns an empty list, not
     * null, before parseData runs.
     */
    private List<Coupon> couponList = new ArrayList<>();

    @Override
    protected void parseData(JSONObject data) {
        couponList = (List<Coupon>) Parser.createList(Parser.jsonParse(data ,"coupon",Parser.createTempJsonObject()),new Coupon());
    }

    public List<Coupon> getCouponList() {
        return couponList;
    }
}
