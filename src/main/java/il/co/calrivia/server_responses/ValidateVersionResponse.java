/*
 * Parses the server's version-check reply into a version state, an app store URL and a message,
 * and exposes them through getters. The state is kept as an ordinal of VersionStateEnum and turned
 * back into the enum when read.
 */
package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;

import org.json.JSONObject;

public class ValidateVersionResponse extends BaseServerRequestResponse {

    public enum VersionStateEnum { VALID, DEPRECATED, NOT_SUPPORTED};

    private static final long serialVersionUID = 5419064128141575556L;

    private int versionState;
    private String appStoreUrl;
    private String validateVersionMessage;

    @Override
    protected void parseData(JSONObject data) {
        versionState = parseVersionState(Parser.jsonParse(data, "versionState", Parser.createTempString()));
        appStoreUrl = Parser.jsonParse(data, "appStoreUrl", Parser.createTempString());
        validateVersionMessage = Parser.jsonParse(data, "message", Parser.createTempString());
    }

    /**
     * The match is exact and case-sensitive, so any other text, such as "Valid" or "", maps to
     * NOT_SUPPORTED.
     */
    private int parseVersionState(String versionState) {
        if(versionState.equals("valid")) {
            return VersionStateEnum.VALID.ordinal();
        }

        if(versionState.equals("deprecated")) {
            return VersionStateEnum.DEPRECATED.ordinal();
        }

        return VersionStateEnum.NOT_SUPPORTED.ordinal();
    }

    public VersionStateEnum getVersionState() {
        // The stored ordinal indexes values(), so reordering the enum constants would change what
        // a parsed state reads back as.
        return VersionStateEnum.values()[versionState];
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    @Override
    public String getMessage() {
        return validateVersionMessage;
    }
}
