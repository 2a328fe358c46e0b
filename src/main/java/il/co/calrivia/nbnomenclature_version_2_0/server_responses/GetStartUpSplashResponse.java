/*
 * Reads the "image" string from a splash reply and exposes it through getSplashImage, using
 * Parser's default string when the key is absent.
 */
package il.co.calrivia.nbnomenclature_version_2_0.server_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

import org.json.JSONObject;

public class GetStartUpSplashResponse extends BaseServerRequestResponse {

    private String splashImage;

    @Override
    protected void parseData(JSONObject response) {
        splashImage = Parser.jsonParse(response, "image", Parser.createTempString());

    }

    public String getSplashImage() {
        return splashImage;
    }
}
