package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;

import org.json.JSONObject;

/**
 * Reply of "applicationToken": the token that every later request sends as "applicationToken".
 */
public class ApplicationTokenResponse extends BaseServerRequestResponse {

    private static final long serialVersionUID = 2470917463554208163L;

    private String token;

    @Override
    protected void parseData(JSONObject data) {
        token = Parser.jsonParse(data, "token", Parser.createTempString());
    }

    public String getToken() {
        return token;
    }
}
