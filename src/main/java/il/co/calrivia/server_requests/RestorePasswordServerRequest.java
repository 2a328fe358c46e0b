/*
 * Builds the "restorePassword" request carrying a single email and parses the reply into a
 * RestorePasswordResponse. The two-argument constructor adds a default OptionsRequest, and both
 * constructors pass the map from getParams to the base constructor.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.RestorePasswordResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class RestorePasswordServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "restorePassword";

    public RestorePasswordServerRequest(String email, OnServerRequestDoneListener onServerRequestDoneListener) {
        this(email, new OptionsRequest(), onServerRequestDoneListener);
    }

    public RestorePasswordServerRequest(String email, OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(email), optionsRequest, onServerRequestDoneListener);
    }

    private static HashMap<String, String> getParams(String email) {
        HashMap<String, String> params = new HashMap<>();
        // The email is put in as given, with no trimming or format check; a null email becomes a
        // null map value.
        params.put("email", email);
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        // A new RestorePasswordResponse parses each reply.
        return new RestorePasswordResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<RestorePasswordResponse>() {
        }.getType();
    }
}
