/*
 * Builds the parameterless "getStartupMessage" request and turns its JSON reply into a
 * GetStartupMessageResponse. The one-argument constructor delegates with OptionsRequest(false,
 * true), and the two-argument one hands the name and options to the three-argument base
 * constructor, so no parameter map is built.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.GetStartupMessageResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class GetStartupMessageServerRequest extends BaseServerRequest{
    public static final String REQUEST_NAME = "getStartupMessage";

    public GetStartupMessageServerRequest(OnServerRequestDoneListener serverRequestDoneListener) {
        this(new OptionsRequest(false, true), serverRequestDoneListener);
    }

    public GetStartupMessageServerRequest(OptionsRequest optionsRequest, OnServerRequestDoneListener serverRequestDoneListener) {
        super(REQUEST_NAME, optionsRequest, serverRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        // createResponse is called on a fresh GetStartupMessageResponse for each reply, so replies
        // share no object.
        return new GetStartupMessageResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<GetStartupMessageResponse>() {
        }.getType();
    }
}
