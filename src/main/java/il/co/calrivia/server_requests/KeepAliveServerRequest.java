/*
 * Builds the "keep_alive" request, which sends no parameters, and maps its JSON reply to a
 * KeepAliveServerResponse. The request name uses an underscore, unlike the camel-case names of the
 * other requests here. The one-argument constructor uses the no-argument OptionsRequest defaults.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.KeepAliveServerResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class KeepAliveServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "keep_alive";

    public KeepAliveServerRequest(OnServerRequestDoneListener serverRequestDoneListener) {
        this(new OptionsRequest(), serverRequestDoneListener);
    }

    public KeepAliveServerRequest(OptionsRequest optionsRequest, OnServerRequestDoneListener serverRequestDoneListener) {
        super(REQUEST_NAME, optionsRequest, serverRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        // The reply is parsed by a new KeepAliveServerResponse each time.
        return new KeepAliveServerResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<KeepAliveServerResponse>() {
        }.getType();
    }
}
