/*
 * Builds the "getContent" request for one content id and converts its JSON reply into a
 * GetContentResponse. The static getParams wraps the id into a parameter map before the base
 * constructor runs, and this constructor always uses OptionsRequest(true, true).
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.GetContentResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class GetContentServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "getContent";

    public GetContentServerRequest(String contentId, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(contentId), new OptionsRequest(true, true), onServerRequestDoneListener);
    }

    /**
     * The content id goes under the key "pageId". A null id is stored as a null map value, which
     * HashMap allows.
     */
    public static HashMap<String, String> getParams(String contentId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", contentId);
        return params;
    }



    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        // A fresh GetContentResponse serves as the factory for each reply, so no response state
        // carries over between calls.
        return new GetContentResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<GetContentResponse>() {
        }.getType();
    }

}
