/*
 * Builds the "registerPushNotification" request from a device token and a uuid and parses the
 * reply into a RegisterPushNotificationResponse. The short constructor uses the three-argument
 * OptionsRequest(false, false, false), and getParams fixes the remaining fields.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.RegisterPushNotificationResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class RegisterPushNotificationServerRequest extends BaseServerRequest {
    /**
     * Private, unlike the other request names here, so code outside the class cannot refer to it.
     */
    private static final String REQUEST_NAME = "registerPushNotification";

    public RegisterPushNotificationServerRequest(String deviceToken, String uuid, OnServerRequestDoneListener serverRequestDoneListener) {
        this(deviceToken, uuid, new OptionsRequest(false, false, false), serverRequestDoneListener);
    }

    public RegisterPushNotificationServerRequest(String deviceToken, String uuid, OptionsRequest optionsRequest, OnServerRequestDoneListener serverRequestDoneListener) {
        super(REQUEST_NAME, getParams(deviceToken, uuid), optionsRequest, serverRequestDoneListener);
    }

    private static HashMap<String, String> getParams(String deviceToken, String uuid) {
        HashMap<String, String> params = new HashMap<>();
        // type is always "android" and allow is always "1". Only deviceToken and the uuid, sent
        // under "udid", come from the caller, so the map always has four keys.
        params.put("type", "android");
        params.put("deviceToken", deviceToken);
        params.put("udid", uuid);
        params.put("allow", "1");
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new RegisterPushNotificationResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<RegisterPushNotificationResponse>() {
        }.getType();
    }
}
