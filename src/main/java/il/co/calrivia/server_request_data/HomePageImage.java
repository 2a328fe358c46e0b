/*
 * Reads a link and a map of string pairs from one JSON row. The "imagesArr" key is read as a JSON
 * object, not an array. That object goes, with a new empty HashMap, to Parser.getHashMapFromJson,
 * and the map it returns is stored.
 */
package il.co.calrivia.server_request_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class HomePageImage extends BaseResponse {

    private String url;
    private HashMap<String, String> homeImagesMap;

    @Override
    public  BaseResponse createResponse(JSONObject row) {
        HomePageImage homePageImage = new HomePageImage();
        homePageImage.setUrl(Parser.jsonParse(row, "url", Parser.createTempString()));
        JSONObject homeImagesJson =
                Parser.jsonParse(row, "imagesArr", new JSONObject());
        homePageImage.setHomeImagesMap(
                Parser.getHashMapFromJson(new HashMap<>(), homeImagesJson));
        return homePageImage;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setHomeImagesMap(HashMap<String, String> homeImagesMap) {
        this.homeImagesMap = homeImagesMap;
    }

    public HashMap<String, String> getHomeImagesMap() {
        return homeImagesMap;
    }
}
