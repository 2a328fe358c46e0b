package il.co.calrivia.server_responses;

import org.json.JSONObject;

/**
 *
 * After requesting to create a shared log
 *
 */
public class ShareLogResponse extends BaseServerRequestResponse {

    /**
     * Share log replies carry nothing to read, so parsing leaves this object unchanged.
     */
    @Override
    protected void parseData(JSONObject data) {

    }
}
