/*
 * Builds the parameterless "logout" request and turns its JSON reply into a LogoutResponse. The
 * one-argument constructor uses OptionsRequest(false, true); the other forwards the name and
 * options to the base constructor that takes no parameter map.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.LogoutResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class LogoutServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "logout";

    public LogoutServerRequest(OnServerRequestDoneListener serverRequestDoneListener) {
        this(new OptionsRequest(false, true), serverRequestDoneListener);
    }

    public LogoutServerRequest(OptionsRequest optionsRequest, OnServerRequestDoneListener serverRequestDoneListener) {
        super(REQUEST_NAME, optionsRequest, serverRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        // A new LogoutResponse parses each reply, so repeated logouts share no response state.
        return new LogoutResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<LogoutResponse>() {
        }.getType();
    }
}
