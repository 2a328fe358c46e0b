/*
 * Builds the "pushLog" request, which reports a push message id together with a device uuid, and
 * parses the reply into a PushLogResponse. The short constructor uses OptionsRequest(false,
 * false), and getParams builds the map before the base constructor runs.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.PushLogResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class PushLogServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "pushLog";

    public PushLogServerRequest(String msgId, String uuid, boolean userEnteredTheApp, OnServerRequestDoneListener onServerRequestDoneListener) {
        this(msgId, uuid, userEnteredTheApp, new OptionsRequest(false, false), onServerRequestDoneListener);
    }

    public PushLogServerRequest(String msgId, String uuid, boolean userEnteredTheApp, OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(msgId, uuid, userEnteredTheApp), optionsRequest, onServerRequestDoneListener);
    }

    public static HashMap<String, String> getParams(String msgId, String uuid, boolean userEnteredTheApp) {
        HashMap<String, String> params = new HashMap<>();
        params.put("msgId", msgId);
        params.put("uuid", uuid);
        // The "receive" key is added with value "1" only when userEnteredTheApp is true. When it
        // is false, the key is left out instead of being sent as "0": msgId "m" with uuid "u"
        // gives three keys for true and two for false.
        if (userEnteredTheApp) {
            params.put("receive", "1");
        }
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new PushLogResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<PushLogResponse>() {
        }.getType();
    }
}
