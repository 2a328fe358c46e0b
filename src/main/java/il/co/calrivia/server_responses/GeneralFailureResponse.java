package il.co.calrivia.server_responses;

import org.json.JSONObject;

/**
 * The failure reported when a request gets no usable reply: the retries ran out, or no stored reply
 * could be read. It carries no server text, so the error dialog shows the app's own "no access to
 * server" text.
 */
public class GeneralFailureResponse extends BaseServerRequestResponse {

    /**
     * Error id of this failure; the server's error ids are positive.
     */
    private static final int GENERAL_FAILURE_ERROR_ID = -1;

    public ServerRequestFailureResponse createGeneralFailureRequest() {
        return new ServerRequestFailureResponse(GENERAL_FAILURE_ERROR_ID, "", "");
    }

    /**
     * Never built from a reply, so there is nothing to read.
     */
    @Override
    protected void parseData(JSONObject data) {
    }
}
