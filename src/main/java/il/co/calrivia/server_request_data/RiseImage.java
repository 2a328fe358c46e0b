/*
 * Reads an int id, an image and a link from one JSON row. Unlike AppBanner, the id is parsed as an
 * int. The field initializers give a directly constructed instance 0 and empty strings rather than
 * nulls.
 */
package il.co.calrivia.server_request_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;

import org.json.JSONObject;

public class RiseImage extends BaseResponse {

    private int idNum = 0;
    private String image = "";
    private String url = "";

    @Override
    public  BaseResponse createResponse(JSONObject row) {
        RiseImage result = new RiseImage();
        // 0 is passed as the default for id, matching the field's initial value.
        result.setIdNum(Parser.jsonParse(row, "id", 0));
        result.setImage(Parser.jsonParse(row, "image", Parser.createTempString()));
        result.setUrl(Parser.jsonParse(row, "url", Parser.createTempString()));
        return result;
    }

    public int getIdNum() {
        return idNum;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public void setIdNum(int idNum) {
        this.idNum = idNum;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
