/*
 * Builds the "getStartUpImages" request and converts its JSON reply into a
 * GetStartUpImagesResponse. The short constructor supplies OptionsRequest(false, true).
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.GetStartUpImagesResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class GetStartUpImagesServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "getStartUpImages";

    public GetStartUpImagesServerRequest(OnServerRequestDoneListener serverRequestDoneListener) {
        this(new OptionsRequest(false, true), serverRequestDoneListener);
    }

    public GetStartUpImagesServerRequest(OptionsRequest optionsRequest, OnServerRequestDoneListener serverRequestDoneListener) {
        // Passes null as the parameter map through the four-argument base constructor, instead of
        // the three-argument form that getHostUrl and logout use.
        super(REQUEST_NAME, null, optionsRequest, serverRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        // A new response object parses every reply.
        return new GetStartUpImagesResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<GetStartUpImagesResponse>() {
        }.getType();
    }

}
