package il.co.calrivia.server_request_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;

import org.json.JSONObject;

/**
 * One language of the declaration's "languagesArr": {"id": 2, "title": "en", "title_show":
 * "English"}. The title is the language code sent to the server; title_show is the name shown.
 */
public class Language extends BaseResponse {

    private static final long serialVersionUID = 4318875260310795621L;

    private String title;
    private String titleShow;

    @Override
    public BaseResponse createResponse(JSONObject row) {
        Language language = new Language();
        language.title = Parser.jsonParse(row, "title", Parser.createTempString());
        language.titleShow = Parser.jsonParse(row, "title_show", Parser.createTempString());
        return language;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleShow() {
        return titleShow;
    }
}
