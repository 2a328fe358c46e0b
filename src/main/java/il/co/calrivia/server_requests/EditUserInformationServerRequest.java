/*
 * Sends an "editUserInformation" POST holding only the profile and address fields that are set in
 * the SignUpUser and its edit-user data. A field left null or empty is left out of the request
 * altogether. Nullable flags go out as "1" or "0" only when they are present. The reply is parsed
 * into an EditUserInformationResponse built with the given IUser.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.data.SignUpUser;
import il.co.calrivia.fragments.BaseSignUpFragment;
import il.co.calrivia.intefraces.IUser;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.AddUserResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.EditUserInformationResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class EditUserInformationServerRequest extends BaseServerRequest {

    public static final String REQUEST_NAME = "editUserInformation";
    /**
     * Stored only to be passed to the response object in buildResponse.
     */
    private final IUser iUser;

    public EditUserInformationServerRequest(SignUpUser signUpUser, IUser iUser, OnServerRequestDoneListener onServerRequestDoneListener) {
        this(signUpUser, new OptionsRequest(), iUser, onServerRequestDoneListener);
    }

    public EditUserInformationServerRequest(SignUpUser signUpUser, OptionsRequest optionsRequest, IUser iUser, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(signUpUser), optionsRequest, onServerRequestDoneListener);
        this.iUser = iUser;
    }

    /**
     * Public and static, so it can build the same map without a request; its keys differ from
     * addUser's, for example "cellphone" instead of "phone" and "agreeGetAdvertisement" instead of
     * "newsletter".
     */
    public static HashMap<String, String> getParams(SignUpUser signUpUser) {
        HashMap<String, String> params = new HashMap<>();
        // Each text field follows the same rule: a null or "" lastName sends no lastName key at
        // all, not an empty value.
        if (signUpUser.getName() != null && !signUpUser.getName().isEmpty())
            params.put("firstName", signUpUser.getName());
        if (signUpUser.getLastName() != null && !signUpUser.getLastName().isEmpty())
            params.put("lastName", signUpUser.getLastName());
        if (signUpUser.getCellphone() != null && !signUpUser.getCellphone().isEmpty())
            params.put("cellphone", signUpUser.getCellphone());
        // isAgreeGetAds returns a Boolean, so null leaves the key out, true sends "1" and false
        // sends "0"; pushSetting below follows the same rule.
        if (signUpUser.isAgreeGetAds() != null)
            params.put("agreeGetAdvertisement", signUpUser.isAgreeGetAds() ? "1" : "0");

        if (signUpUser.isRegisterPush() != null)
            params.put("pushSetting", signUpUser.isRegisterPush() ? "1" : "0");

        // Only email registrations send a password, and only a non-empty one; getPassword must not
        // be null then, because isEmpty is called on it without a check.
        if (signUpUser.getRegistrationType() == BaseSignUpFragment.RegistrationTypeEnum.EMAIL
                && !signUpUser.getPassword().isEmpty())
            params.put("password", signUpUser.getPassword());
        // The address fields all read getEditUser(), which must not return null even when no
        // address field is set.
        if (signUpUser.getEditUser().getState() != null && !signUpUser.getEditUser().getState().isEmpty())
            params.put("state", signUpUser.getEditUser().getState());
        if (signUpUser.getEditUser().getCountry() != null && !signUpUser.getEditUser().getCountry().isEmpty())
            params.put("country", signUpUser.getEditUser().getCountry());
        if (signUpUser.getEditUser().getCityName() != null && !signUpUser.getEditUser().getCityName().isEmpty())
            params.put("city", signUpUser.getEditUser().getCityName());
        if (signUpUser.getEditUser().getStreetName() != null && !signUpUser.getEditUser().getStreetName().isEmpty())
            params.put("street", signUpUser.getEditUser().getStreetName());
        if (signUpUser.getEditUser().getStreetNum() != null && !signUpUser.getEditUser().getStreetNum().isEmpty())
            params.put("streetNum", signUpUser.getEditUser().getStreetNum());
        if (signUpUser.getEditUser().getApartmentNumber() != null && !signUpUser.getEditUser().getApartmentNumber().isEmpty())
            params.put("apartment", signUpUser.getEditUser().getApartmentNumber());
        if (signUpUser.getEditUser().getZipCode() != null && !signUpUser.getEditUser().getZipCode().isEmpty())
            params.put("zipCode", signUpUser.getEditUser().getZipCode());

        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject response) {
        // The IUser given to the constructor is passed to the response before it parses the JSON.
        return new EditUserInformationResponse(iUser).createResponse(response);
    }

    @Override
    protected Type getType() {
        return new TypeToken<AddUserResponse>() {
        }.getType();
    }

}
