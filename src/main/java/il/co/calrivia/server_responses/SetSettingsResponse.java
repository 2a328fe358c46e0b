package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;

import org.json.JSONObject;

/**
 * An object that holds the response for the SetSettings server request object
 */
public class SetSettingsResponse extends BaseServerRequestResponse {

    private static final long serialVersionUID = -8120118256011073222L;

    private String language;

    @Override
    protected void parseData(JSONObject data) {
        // "en" is passed as the default value for a missing lang.
        language = Parser.jsonParse(data , "lang" ,"en");
    }

    public String getLanguage() {
        return language;
    }
}
