/*
 * Server request for "getStartupSplash" that sends the screen resolution and language as string
 * parameters. getParams builds them before the base constructor runs. The reply is parsed into a
 * GetStartUpSplashResponse, and getType also exposes that class as a Gson TypeToken type. The
 * request asks for SHARED_PREFERENCES storage.
 */
package il.co.calrivia.nbnomenclature_version_2_0.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.nbnomenclature_version_2_0.server_responses.GetStartUpSplashResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class GetStartUpSplashRequest extends BaseServerRequest {
    
    public static final String METHOD_NAME = "getStartupSplash";
    
    public GetStartUpSplashRequest(String resolution, String lang, OnServerRequestDoneListener listener) {
        this(resolution, lang, new OptionsRequest(false, false, false), listener);
    }
    
    public GetStartUpSplashRequest(String resolution, String lang, OptionsRequest optionsRequest, OnServerRequestDoneListener listener) {
        super(METHOD_NAME, getParams(resolution, lang), optionsRequest, listener);
    }

    private static HashMap<String, String> getParams(String resolution, String lang) {
        HashMap<String, String> params = new HashMap<>();
        // The resolution gets the literal prefix "andriod-", spelled as it stands, so "xhdpi" is
        // sent as "andriod-xhdpi".
        params.put("resolution", "andriod-" + resolution);
        params.put("lang", lang);
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject response) {
        return new GetStartUpSplashResponse().createResponse(response);
    }

    @Override
    protected Type getType() {
        return new TypeToken<GetStartUpSplashResponse>(){}.getType();
    }

    @Override
    public StorageTypeEnum getStorageTypeEnum() {
        return StorageTypeEnum.SHARED_PREFERENCES;
    }
}
