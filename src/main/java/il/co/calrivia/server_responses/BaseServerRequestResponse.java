package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Reply of an API call. Every reply comes in one envelope:
 * {"status":1,"message":"","data":{...}} on success, and on failure
 * {"status":0,"message":"...","data":{},"error":{"id":1234,"content":"..."}}.
 * createResponse reads the envelope into this object and hands "data" to parseData, which each
 * reply class implements for its own keys. Replies are also stored with Gson under FILE_NAME, keyed
 * by method name, and read back when the app starts offline.
 */
public abstract class BaseServerRequestResponse extends BaseResponse {

    /**
     * SharedPreferences file holding the stored replies.
     */
    public static final String FILE_NAME = "BaseServerRequestResponse";

    private static final String KEY_STATUS = "status";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_DATA = "data";
    private static final String KEY_ERROR = "error";
    private static final String KEY_ERROR_ID = "id";
    private static final String KEY_ERROR_CONTENT = "content";

    private boolean isSuccess;
    private String message;
    private ServerRequestFailureResponse serverRequestFailureResponse;

    /**
     * Fills this object from the whole reply and returns it. "status" is read with Parser's
     * boolean rule (true for 1, "1" or true). Only a successful reply has its "data" parsed; a
     * failed one gets its failure from "error".
     */
    @Override
    public BaseServerRequestResponse createResponse(JSONObject response) {
        isSuccess = Parser.jsonParse(response, KEY_STATUS, false);
        message = Parser.jsonParse(response, KEY_MESSAGE, Parser.createTempString());
        if (isSuccess) {
            parseData(Parser.jsonParse(response, KEY_DATA, Parser.createTempJsonObject()));
        } else {
            JSONObject error = Parser.jsonParse(response, KEY_ERROR, Parser.createTempJsonObject());
            serverRequestFailureResponse = new ServerRequestFailureResponse(
                    Parser.jsonParse(error, KEY_ERROR_ID, 0),
                    Parser.jsonParse(error, KEY_ERROR_CONTENT, Parser.createTempString()),
                    message);
        }
        return this;
    }

    /**
     * Reads the reply's own keys.
     *
     * @param data the reply's "data" object, empty when the reply has none
     */
    protected abstract void parseData(JSONObject data);

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * @return the envelope's "message"
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return the failure of an unsuccessful reply, null for a successful one
     */
    public ServerRequestFailureResponse getServerRequestFailureResponse() {
        return serverRequestFailureResponse;
    }

    /**
     * Why a request failed: the server's error id, the text for the error dialog (empty means the
     * app's own "no access to server" text) and the envelope message.
     */
    public static class ServerRequestFailureResponse implements Serializable {

        private final int errorId;
        private final String content;
        private final String message;

        public ServerRequestFailureResponse(int errorId, String content, String message) {
            this.errorId = errorId;
            this.content = content;
            this.message = message;
        }

        public int getErrorId() {
            return errorId;
        }

        public String getContent() {
            return content;
        }

        public String getMessage() {
            return message;
        }
    }
}
