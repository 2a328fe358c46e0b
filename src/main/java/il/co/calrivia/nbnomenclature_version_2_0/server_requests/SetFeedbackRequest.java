/*
 * Server request for "setFeedback" that sends a star rating and free-text content as string
 * parameters. The reply is wrapped by SetFeedbackResponse, which reads no fields, and getType
 * returns null.
 */
package il.co.calrivia.nbnomenclature_version_2_0.server_requests;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.nbnomenclature_version_2_0.server_responses.SetFeedbackResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class SetFeedbackRequest extends BaseServerRequest {
    
    public static final String METHOD_NAME = "setFeedback";

    public SetFeedbackRequest(int stars, String content, OnServerRequestDoneListener listener) {
        // Unlike the splash and SQL-query requests, these default options set the third flag to
        // true.
        this(stars, content, new OptionsRequest(false, false, true), listener);
    }

    public SetFeedbackRequest(int stars, String content, OptionsRequest optionsRequest, OnServerRequestDoneListener listener) {
        super(METHOD_NAME, getParams(stars, content), optionsRequest, listener);
    }

    private static HashMap<String, String> getParams(int stars, String content) {
        HashMap<String, String> params = new HashMap<>();
        // The parameter map holds only strings, so the rating is converted, for example 4 becomes
        // "4"; no range is enforced here.
        params.put("stars",String.valueOf(stars));
        params.put("content",content);
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject response) {
        return new SetFeedbackResponse().createResponse(response);
    }

    @Override
    protected Type getType() {
        return null;
    }
}
