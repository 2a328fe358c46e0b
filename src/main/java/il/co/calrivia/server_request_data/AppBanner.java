/*
 * Turns one JSON row into a banner holding an id, an image and a link, all three kept as strings.
 * createResponse is called on a prototype instance and returns a new, separate object, so the
 * prototype itself stays empty.
 */
package il.co.calrivia.server_request_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;

import org.json.JSONObject;

public class AppBanner extends BaseResponse {
    private String idNum;
    private String image;
    private String url;

    @Override
    public  BaseResponse createResponse(JSONObject row) {
        AppBanner result = new AppBanner();
        // Reading "id" as a string means a numeric id from the server still lands here as text.
        result.setIdNum(Parser.jsonParse(row, "id", Parser.createTempString()));
        result.setImage(Parser.jsonParse(row, "image", Parser.createTempString()));
        result.setUrl(Parser.jsonParse(row, "url", Parser.createTempString()));
        return result;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
