package il.co.calrivia.server_responses;

import org.json.JSONObject;

/**
 * Reply of "clearSession"; only its status is used.
 */
public class ClearSessionResponse extends BaseServerRequestResponse {

    private static final long serialVersionUID = -3279015586374019642L;

    /**
     * The reply carries nothing to read.
     */
    @Override
    protected void parseData(JSONObject data) {
    }
}
