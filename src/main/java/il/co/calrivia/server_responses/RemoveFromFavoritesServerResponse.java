/*
 * Holds the result of removing a favorite. parseData stores the reply's "favorite_id" string,
 * which getFavoriteId returns; it stays null until parseData runs.
 */
package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;

import org.json.JSONObject;

/**
 * After removing object from favorites
 */
public class RemoveFromFavoritesServerResponse extends BaseServerRequestResponse {

    private String favoriteId;


    @Override
    protected void parseData(JSONObject data) {
        favoriteId = Parser.jsonParse(data , "favorite_id" ,Parser.createTempString());
    }

    public String getFavoriteId(){
        return favoriteId;
    }

}
