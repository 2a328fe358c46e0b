/*
 * Carries a host URL that parseData reads from the reply's "url" field. setUrl lets a caller
 * replace it afterwards.
 */
package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;

import org.json.JSONObject;

public class GetHostUrlResponse extends BaseServerRequestResponse{

    private static final long serialVersionUID = 7207512328567153194L;

    private String url;

    @Override
    protected void parseData(JSONObject data) {

        url = Parser.jsonParse(data , "url" , Parser.createTempString());
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
