/*
 * Parses one coupon from a JSON row into ids, a title, an integer discount type and a burned flag.
 * Cart builds its coupon list from these and falls back to an empty Coupon when that list is
 * empty. It is Serializable, so instances can go through Java serialization.
 */
package il.co.calrivia.server_request_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import java.io.Serializable;

import org.json.JSONObject;

public class Coupon extends SortResponse implements Serializable {

    private String id;
    /**
     * id and couponID come from two separate keys, "id" and "couponId", and are kept apart.
     */
    private String couponID;
    private String title;
    private int discountType;

    private boolean isBurned;

    @Override
    protected SortResponse createSortResponse(JSONObject row) {
        Coupon coupon = new Coupon();
        coupon.id = Parser.jsonParse(row, "id", Parser.createTempString());
        coupon.title = Parser.jsonParse(row, "title", Parser.createTempString());
        coupon.couponID = Parser.jsonParse(row, "couponId", Parser.createTempString());
        coupon.isBurned = Parser.jsonParse(row, "is_burn", false);
        coupon.orderNum = Parser.jsonParse(row, "order_num", 1);
        coupon.discountType = Parser.jsonParse(row, "discount_type", 1);
        return coupon;
    }

    public int getDiscountType() {
        return discountType;
    }

    /**
     * This is the only setter; it lets a caller mark the coupon burned after parsing.
     */
    public void setBurned(boolean burned) {
        isBurned = burned;
    }

    public String getTitle() {
        return title;
    }

    public String getCouponID() {
        return couponID;
    }

    public String getId() {
        return id;
    }

    public boolean isBurned() {
        return isBurned;
    }
}
