/*
 * Sends a "clearSession" POST with no parameters and parses the reply into a ClearSessionResponse.
 * Like the token request, it defaults to OptionsRequest(false,true) and reports SHARED_PREFERENCES
 * storage.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.ClearSessionResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Sends no parameters of its own, so ApiCallLog holds an empty params map.
 */
public class ClearSessionServerRequest extends BaseServerRequest {

    public final static String REQUEST_NAME = "clearSession";

    public ClearSessionServerRequest(OnServerRequestDoneListener onServerRequestDoneListener) {
        this(new OptionsRequest(false,true), onServerRequestDoneListener);
    }

    public ClearSessionServerRequest(OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListener) {
        // Uses the base constructor without params, so addParam can still add entries later.
        super(REQUEST_NAME, optionsRequest, onServerRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject response) {
        // A new ClearSessionResponse is created for each reply and fills itself from the JSON.
        return new ClearSessionResponse().createResponse(response);
    }

    @Override
    protected Type getType() {
        return new TypeToken<ClearSessionResponse>(){}.getType();
    }

    @Override
    public StorageTypeEnum getStorageTypeEnum() {
        // Returns the same value as the base default, but does not depend on setStorageTypeEnum.
        return StorageTypeEnum.SHARED_PREFERENCES;
    }
}
