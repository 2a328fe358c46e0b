/*
 * Builds the "errorReport" request, which sends an exception text under the key "content". The
 * single constructor uses the default OptionsRequest, and getType names the base response type.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class ReportExceptionServerRequest extends BaseServerRequest {
    private static final boolean showProgressDialog = false;
    /**
     * Holds the class name, while the method name actually sent is apiMethod; the two strings
     * differ.
     */
    public static final String NAME = "ReportExceptionServerRequest";
    private static final String apiMethod = "errorReport";

    public ReportExceptionServerRequest(String exception, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(apiMethod, getParam(exception), new OptionsRequest(), onServerRequestDoneListener);
    }

    private static HashMap<String, String> getParam(String exception) {

        // The text is stored as given, so null or empty strings go into the map unchanged.
        HashMap<String, String> params = new HashMap<>();
        params.put("content", exception);
        return params;
    }

    @Override
    protected Type getType() {
        return new TypeToken<BaseServerRequestResponse>() {
        }.getType();
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return null;
    }
}
