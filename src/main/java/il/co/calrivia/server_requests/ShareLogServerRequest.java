/*
 * Builds the "shareLog" request from an id and a platform string and parses the reply into a
 * ShareLogResponse. The short constructor uses the default OptionsRequest.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.ShareLogResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class ShareLogServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "shareLog";

    public ShareLogServerRequest(String id, String platform, OnServerRequestDoneListener onServerRequestDoneListener) {
        this(id, platform, new OptionsRequest(), onServerRequestDoneListener);
    }

    public ShareLogServerRequest(String id, String platform, OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(id, platform), optionsRequest, onServerRequestDoneListener);
    }

    public static HashMap<String, String> getParams(String id, String platform) {
        HashMap<String, String> params = new HashMap<>();
        // The same id is sent twice, under "uniqueId" and under "screen", so the map holds three
        // keys. For id "42" and platform "x" it is {uniqueId=42, screen=42, platform=x}.
        params.put("uniqueId", id);
        params.put("screen", id);
        params.put("platform", platform);

        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        // A new ShareLogResponse parses each reply.
        return new ShareLogResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<ShareLogResponse>() {
        }.getType();
    }
}
