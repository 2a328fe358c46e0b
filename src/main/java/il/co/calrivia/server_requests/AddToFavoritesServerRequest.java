/*
 * Sends an "addToFavorites" POST whose only parameter is the item id, and parses the reply into an
 * AddToFavoritesServerResponse. getType names the same class, so a stored copy can be read back
 * with Gson, and the request reports LOCAL_SQL as its storage kind.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.AddToFavoritesServerResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class AddToFavoritesServerRequest extends BaseServerRequest {
    public final static String REQUEST_NAME="addToFavorites";

    public AddToFavoritesServerRequest(String itemId, OnServerRequestDoneListener onServerRequestDoneListener) {
        // Uses a default OptionsRequest, which decides whether progress and messages are shown.
        this(itemId,new OptionsRequest(),onServerRequestDoneListener);
    }

    public AddToFavoritesServerRequest(String itemId, OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(itemId),optionsRequest,onServerRequestDoneListener);
    }

    private static HashMap<String, String> getParams(String itemId) {
        HashMap<String,String> params=new HashMap<>();
        params.put("itemId",itemId);
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject response) {
        return new AddToFavoritesServerResponse().createResponse(response);
    }

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps the class for Gson, which
        // buildResponse(SharedPreferencesHandler) in the base class uses.
        return new TypeToken<AddToFavoritesServerResponse>(){}.getType();
    }

    @Override
    public StorageTypeEnum getStorageTypeEnum() {
        return StorageTypeEnum.LOCAL_SQL;
    }
}
