/*
 * Builds the parameterless "getHostUrl" request and converts its JSON reply into a
 * GetHostUrlResponse. The one-argument constructor defaults to OptionsRequest(false, true), and
 * getStorageTypeEnum reports SHARED_PREFERENCES as the storage kind.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.GetHostUrlResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class GetHostUrlServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "getHostUrl";

    public GetHostUrlServerRequest(OnServerRequestDoneListener serverRequestDoneListener) {
        this(new OptionsRequest(false, true), serverRequestDoneListener);
    }

    public GetHostUrlServerRequest(OptionsRequest optionsRequest, OnServerRequestDoneListener serverRequestDoneListener) {
        super(REQUEST_NAME, optionsRequest, serverRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        // Each reply is parsed by a new GetHostUrlResponse, whose createResponse does the JSON
        // reading.
        return new GetHostUrlResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<GetHostUrlResponse>() {
        }.getType();
    }

    @Override
    public StorageTypeEnum getStorageTypeEnum() {
        // The override returns a constant, so every instance reports the same storage kind.
        return StorageTypeEnum.SHARED_PREFERENCES;
    }
}
