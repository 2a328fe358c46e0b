package il.co.calrivia.server_responses;

import org.json.JSONObject;

/**
 *
 * This class is used as the response object for the logout user_request . Contains the parsed data.
 *
 *
 */
public class LogoutResponse extends BaseServerRequestResponse {

    /**
     * Logout replies carry nothing to read, so parsing leaves this object unchanged.
     */
    @Override
    protected void parseData(JSONObject data) {

    }

}
