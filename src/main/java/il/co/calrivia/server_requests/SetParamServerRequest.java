/*
 * Builds the "setParam" request, which sets one named flag, and parses the reply into a
 * SetParamServerResponse. The short constructor uses OptionsRequest(false, true).
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.SetParamServerResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class SetParamServerRequest extends BaseServerRequest {

    public static final String REQUEST_NAME = "setParam";

    public SetParamServerRequest(String param, boolean paramBool, OnServerRequestDoneListener serverRequestDoneListener) {
        this(param, paramBool, new OptionsRequest(false, true), serverRequestDoneListener);
    }

    public SetParamServerRequest(String param, boolean paramBool, OptionsRequest optionsRequest, OnServerRequestDoneListener serverRequestDoneListener) {
        super(REQUEST_NAME, getParams(param, paramBool), optionsRequest, serverRequestDoneListener);
    }

    public static HashMap<String, String> getParams(String param, boolean paramBool) {
        HashMap<String, String> params = new HashMap<>();
        // The caller's param string is the map key itself, and the boolean becomes "1" or "0":
        // ("push", true) yields {push=1}. A null param gives a null key, which HashMap permits.
        params.put(param, paramBool ? "1" : "0");
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new SetParamServerResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<SetParamServerResponse>() {
        }.getType();
    }
}
