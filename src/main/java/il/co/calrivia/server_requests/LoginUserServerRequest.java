/*
 * Builds the "loginUser" request from a SignUpUser and returns the parsed reply as a
 * LoginUserResponse tied to the caller's IUser. getParams picks the credential fields by
 * registration type while the constructor runs. The same SignUpUser is kept so that buildResponse
 * can attach it to the response, and getStorageTypeEnum reports LOCAL_SQL.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.data.SignUpUser;
import il.co.calrivia.fragments.BaseSignUpFragment;
import il.co.calrivia.intefraces.IUser;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.LoginUserResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginUserServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "loginUser";

    private SignUpUser signUpUser;
    private IUser iUser;

    public LoginUserServerRequest(SignUpUser signUpUser,  IUser iUser, OnServerRequestDoneListener serverRequestDoneListener) {
        this(signUpUser, new OptionsRequest(), iUser, serverRequestDoneListener);
    }

    public LoginUserServerRequest(SignUpUser signUpUser, OptionsRequest optionsRequest, IUser iUser, OnServerRequestDoneListener serverRequestDoneListener) {
        // getParams runs inside the super call, before the fields are set, so a null signUpUser
        // throws a NullPointerException there.
        super(REQUEST_NAME, getParams(signUpUser), optionsRequest, serverRequestDoneListener);
        this.signUpUser = signUpUser;
        this.iUser = iUser;
    }

    private static HashMap<String, String> getParams(SignUpUser signUpUser) {
        HashMap<String, String> params = new HashMap<>();
        // Facebook logins send fbid and accessToken; every other registration type sends email and
        // password. An email sign-up, for example, yields four keys: email, password, udid and
        // deviceToken.
        if (signUpUser.getRegistrationType() == BaseSignUpFragment.RegistrationTypeEnum.FACEBOOK) {
            params.put("fbid", signUpUser.getFbid());
            params.put("accessToken", signUpUser.getAccessToken());
        } else {
            params.put("email", signUpUser.getEmail());
            params.put("password", signUpUser.getPassword());
        }
        params.put("udid", signUpUser.getUuid());
        params.put("deviceToken", signUpUser.getDeviceToken());

        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        // The cast assumes createResponse returns a LoginUserResponse; any other type throws
        // ClassCastException. Setting signUpUser afterwards gives the response the credentials
        // that were sent.
        LoginUserResponse response = (LoginUserResponse) new LoginUserResponse(iUser).createResponse(jsonObject);
        response.setSignUpUser(signUpUser);
        return response;
    }

    @Override
    protected Type getType() {
        return new TypeToken<LoginUserResponse>() {
        }.getType();
    }

    @Override
    public StorageTypeEnum getStorageTypeEnum() {
        return StorageTypeEnum.LOCAL_SQL;
    }
}
