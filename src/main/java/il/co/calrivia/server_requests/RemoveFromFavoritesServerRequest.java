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

    public RemoveFromFavoritesServerRequest(String reviewId, OnServerRequestDoneListener serverRequestDoneListener) {
        this(reviewId, new OptionsRequest(), serverRequestDoneListener);
    }

    public RemoveFromFavoritesServerRequest(String reviewId, OptionsRequest optionsRequest, OnServerRequestDoneListener serverRequestDoneListener) {
        super(REQUEST_NAME, getParams(reviewId), optionsRequest, serverRequestDoneListener);
    }

    /**
     * The review id is sent under the key "itemId", not "reviewId" or "pageId".
     */
    private static HashMap<String, String> getParams(String reviewId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("itemId", reviewId);

        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new RemoveFromFavoritesServerResponse().createResponse(jsonObject);
    }

    /**
     * The anonymous TypeToken subclass lets Gson see RemoveFromFavoritesServerResponse at runtime.
     */
    @Override
    protected Type getType() {
        return new TypeToken<RemoveFromFavoritesServerResponse>() {
        }.getType();
    }

    /**
     * Results of this request use LOCAL_SQL storage.
     */
    @Override
    public StorageTypeEnum getStorageTypeEnum() {
        return StorageTypeEnum.LOCAL_SQL;
    }
}
