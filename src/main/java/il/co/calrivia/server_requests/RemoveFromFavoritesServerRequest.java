/*
 * Builds the "removeFromFavorites" request for one favorite id and parses the reply into a
 * RemoveFromFavoritesServerResponse. The short constructor uses the default OptionsRequest, and
 * getStorageTypeEnum reports LOCAL_SQL.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.RemoveFromFavoritesServerResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class RemoveFromFavoritesServerRequest extends BaseServerRequest {

    public static final String REQUEST_NAME = "removeFromFavorites";

    public RemoveFromFavoritesServerRequest(String favoriteId, OnServerRequestDoneListener serverRequestDoneListener) {
        this(favoriteId, new OptionsRequest(), serverRequestDoneListener);
    }

    public RemoveFromFavoritesServerRequest(String favoriteId, OptionsRequest optionsRequest, OnServerRequestDoneListener serverRequestDoneListener) {
        super(REQUEST_NAME, getParams(favoriteId), optionsRequest, serverRequestDoneListener);
    }

    /**
     * The favorite id is sent under the key "itemId".
     */
    private static HashMap<String, String> getParams(String favoriteId) {
        HashMap<String, String> params = new HashMap<>();
        // A null favoriteId still produces a one-entry map with a null value, since HashMap
        // accepts null values.
        params.put("itemId", favoriteId);

        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        // A new response object is created for every reply and does the JSON parsing itself.
        return new RemoveFromFavoritesServerResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<RemoveFromFavoritesServerResponse>() {
        }.getType();
    }

    @Override
    public StorageTypeEnum getStorageTypeEnum() {
        // A constant override, so every instance reports the same storage kind.
        return StorageTypeEnum.LOCAL_SQL;
    }
}
