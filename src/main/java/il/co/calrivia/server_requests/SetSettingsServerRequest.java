/*
 * Builds the "setSettings" request from resolution, app and OS versions, language, uuid and an
 * optional email, and turns the reply into a SetSettingsResponse. In the long constructor the
 * options argument sits between uuid and lang, so the short one passes its lang after the
 * OptionsRequest(false, true) it supplies. getStorageTypeEnum reports SHARED_PREFERENCES.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.SetSettingsResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class SetSettingsServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "setSettings";

    public SetSettingsServerRequest(String resolution, String userEmail, String appVersion, String osVersion, String uuid, String lang, OnServerRequestDoneListener serverRequestDoneListener) {
        this(resolution, userEmail, appVersion, osVersion, uuid, new OptionsRequest(false, true), lang, serverRequestDoneListener);
    }

    public SetSettingsServerRequest(String resolution, String userEmail, String appVersion, String osVersion, String uuid, OptionsRequest optionsRequest, String lang, OnServerRequestDoneListener serverRequestDoneListener) {
        super(REQUEST_NAME, getParams(resolution, userEmail, appVersion, osVersion, uuid, lang), optionsRequest, serverRequestDoneListener);
    }

    private static HashMap<String, String> getParams(String resolution, String userEmail, String appVersion, String osVersion, String uuid, String lang) {
        HashMap<String, String> params = new HashMap<>();

        // Keys differ from argument names: the uuid goes out as "udid", and the versions go out as
        // "application_version" and "OS_Version".
        params.put("lang", lang);
        params.put("resolution", resolution);
        params.put("application_version", appVersion);
        // Only email is skipped when null. The other five keys are always present, possibly with
        // null values, so a call without an email gives five keys and one with an email gives six.
        if (userEmail != null)
            params.put("email", userEmail);
        params.put("OS_Version", osVersion);

        params.put("udid", uuid);

        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new SetSettingsResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<SetSettingsResponse>() {
        }.getType();
    }

    @Override
    public StorageTypeEnum getStorageTypeEnum() {
        return StorageTypeEnum.SHARED_PREFERENCES;
    }
}
