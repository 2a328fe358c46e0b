/*
 * Builds the "getCoupon" request from a coupon code and a QR flag and turns its JSON reply into a
 * GetCouponServerResponse. Both constructors pass the map from getParams to the base class; the
 * shorter one adds a default OptionsRequest.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.GetCouponServerResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class GetCouponServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "getCoupon";

    public GetCouponServerRequest(String couponCode, boolean qrCode, OnServerRequestDoneListener serverRequestDoneListener) {
        this(couponCode, qrCode, new OptionsRequest(), serverRequestDoneListener);
    }

    public GetCouponServerRequest(String couponCode, boolean qrCode, OptionsRequest optionsRequest, OnServerRequestDoneListener serverRequestDoneListener) {
        super(REQUEST_NAME, getParams(couponCode, qrCode), optionsRequest, serverRequestDoneListener);
    }

    public static HashMap<String, String> getParams(String couponCode, boolean qrCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("couponCode", couponCode);
        // Concatenating with an empty string turns the boolean into the text "true" or "false",
        // not the "1" or "0" that setParam sends.
        params.put("qr", qrCode + "");
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new GetCouponServerResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<GetCouponServerResponse>() {
        }.getType();
    }
}
