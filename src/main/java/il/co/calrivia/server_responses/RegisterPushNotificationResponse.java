package il.co.calrivia.server_responses;

import org.json.JSONObject;

/**
 * Reply of "registerPushNotification"; only its status is used.
 */
public class RegisterPushNotificationResponse extends BaseServerRequestResponse {

    private static final long serialVersionUID = 6105473829710582047L;

    /**
     * The reply carries nothing to read.
     */
    @Override
    protected void parseData(JSONObject data) {
    }
}
