/*
 * Maps one JSON row to a content page holding an id, a title, body text, a link and a boolean
 * flag. createResponse fills a new instance through its setters and leaves the prototype it is
 * called on untouched.
 */
package il.co.calrivia.server_request_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;

import org.json.JSONObject;

public class ContentPage extends BaseResponse {

    private String idNum;
    private String url;
    private String title;
    private String content;
    private boolean isPdf;

    @Override
    public  BaseResponse createResponse(JSONObject row) {
        ContentPage result = new ContentPage();
        result.setIdNum(Parser.jsonParse(row, "id", Parser.createTempString()));
        result.setTitle(Parser.jsonParse(row, "title", Parser.createTempString()));
        result.setContent(Parser.jsonParse(row, "content", Parser.createTempString()));
        result.setUrl(Parser.jsonParse(row, "url", Parser.createTempString()));
        // isPdf has no setter, so it is assigned on the field directly and stays read-only to
        // callers. It is read from the "is_url_contain_pdf" key with false passed as its default.
        result.isPdf = Parser.jsonParse(row, "is_url_contain_pdf", false);
        return result;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
    public boolean isPdf() {
        return isPdf;
    }

}
