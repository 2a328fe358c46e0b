package il.co.calrivia.server_responses;

import org.json.JSONObject;

/**
 *
 * The response from the server , after requesting to save the new password
 *
 */
public class RestorePasswordResponse extends BaseServerRequestResponse {

    private static final long serialVersionUID = 7604695453207619590L;

    /**
     * Restore password replies carry nothing to read, so parsing leaves this object unchanged.
     */
    @Override
    protected void parseData(JSONObject data) {

    }
}
