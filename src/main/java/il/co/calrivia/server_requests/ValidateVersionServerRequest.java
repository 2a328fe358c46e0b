/*
 * Defines the validateVersion request. It passes the request name, its options and the completion
 * listener to BaseServerRequest. It then overrides the hooks that build a ValidateVersionResponse
 * from the server's JSON, give that response's reflective type and choose shared-preferences
 * storage.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.ValidateVersionResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Sends a validate version request to the server
 */
public class ValidateVersionServerRequest extends BaseServerRequest{


    public static final String REQUEST_NAME = "validateVersion";



    /**
     * constructor
     * @param iServerRequestHandlerCallback : callback to run on when the file is done running async
     */
    public ValidateVersionServerRequest(OnServerRequestDoneListener iServerRequestHandlerCallback){
        // The one-argument constructor sets both OptionsRequest flags to false and then delegates
        // to the full constructor.
        this(new OptionsRequest(false,false),iServerRequestHandlerCallback);
    }

    public ValidateVersionServerRequest(OptionsRequest options, OnServerRequestDoneListener iServerRequestHandlerCallback){
        super(REQUEST_NAME,options,iServerRequestHandlerCallback);
    }


    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new ValidateVersionResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass captures the generic type ValidateVersionResponse as a
        // Type at runtime, in the form Gson uses for deserialization.
        return new TypeToken<ValidateVersionResponse>(){}.getType();
    }

    @Override
    public StorageTypeEnum getStorageTypeEnum() {
        return StorageTypeEnum.SHARED_PREFERENCES;
    }
}
