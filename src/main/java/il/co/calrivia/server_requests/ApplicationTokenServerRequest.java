/*
 * Asks the server for an application token by sending the device udid. Each request also carries a
 * TOKEN header whose value comes from a native method, on top of the base User-agent header. The
 * reply is parsed into an ApplicationTokenResponse, and the request reports SHARED_PREFERENCES
 * storage.
 */
package il.co.calrivia.server_requests;

import com.android.volley.AuthFailureError;
import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.ApplicationTokenResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApplicationTokenServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME="applicationToken";

    static {
        // Runs once when the class loads, and must finish before applicationToken() can be called;
        // if the library is missing, class loading fails.
        System.loadLibrary("ndkMethods");
    }

    public static native String applicationToken();

    public ApplicationTokenServerRequest(String udid, OnServerRequestDoneListener onServerRequestDoneListener) {
        // Uses OptionsRequest(false,true) in place of the default options that other requests use.
        this(udid,new OptionsRequest(false,true),onServerRequestDoneListener);
    }

    public ApplicationTokenServerRequest(String udid, OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(udid),optionsRequest, onServerRequestDoneListener);
    }

    private static HashMap<String, String> getParams(String udid) {
        HashMap<String,String> params=new HashMap<>();
        params.put("udid",udid);
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject response) {
        return new ApplicationTokenResponse().createResponse(response);
    }

    @Override
    protected Type getType() {
        return new TypeToken<ApplicationTokenResponse>(){}.getType();
    }

    @Override
    public StorageTypeEnum getStorageTypeEnum() {
        return StorageTypeEnum.SHARED_PREFERENCES;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The base getHeaders always returns a HashMap, even when Volley has none, so put works
        // here; the native value is computed again for each header read.
        Map<String,String> headers=super.getHeaders();
        headers.put("TOKEN", applicationToken());
        return headers;
    }
}
