/*
 * Represents the keep-alive reply. parseData ignores the data, so this class adds no fields of its
 * own.
 */
package il.co.calrivia.server_responses;

import org.json.JSONObject;

public class KeepAliveServerResponse extends BaseServerRequestResponse {
    private static final long serialVersionUID = -700133880820105820L;

    @Override
    protected void parseData(JSONObject data) {

    }
}
