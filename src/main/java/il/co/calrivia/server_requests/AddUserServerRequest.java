/*
 * Sends an "addUser" POST built from a SignUpUser and parses the reply into an AddUserResponse
 * that also carries that SignUpUser. The parameters depend on the registration type: email
 * sign-ups send a password, Facebook sign-ups send fbid and accessToken. The IUser given at
 * construction is handed to the response object, and the request reports LOCAL_SQL storage.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.data.SignUpUser;
import il.co.calrivia.fragments.BaseSignUpFragment;
import il.co.calrivia.intefraces.IUser;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.AddUserResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class AddUserServerRequest extends BaseServerRequest {
    public final static String REQUEST_NAME="addUser";

    private SignUpUser signUpUser;
    private IUser iUser;

    public AddUserServerRequest(SignUpUser signUpUser,IUser iUser,OnServerRequestDoneListener onServerRequestDoneListener) {
        this(signUpUser,new OptionsRequest(),iUser,onServerRequestDoneListener);
    }

    public AddUserServerRequest(SignUpUser signUpUser,OptionsRequest optionsRequest,IUser iUser,OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(signUpUser),optionsRequest,onServerRequestDoneListener);
        this.signUpUser=signUpUser;
        this.iUser=iUser;
    }

    /**
     * Runs before the super constructor finishes, so it can read only its argument and not the
     * instance fields.
     */
    private static HashMap<String, String> getParams(SignUpUser signUpUser) {
        HashMap<String ,String> params=new HashMap<>();
        params.put("firstName",signUpUser.getName());
        params.put("lastName",signUpUser.getLastName());
        // Phone and prefix are sent only when non-empty; getCellphone and getCellphonePrefix must
        // not return null, because isEmpty is called on them directly.
        if(!signUpUser.getCellphone().isEmpty()){
            params.put("phone",signUpUser.getCellphone());
        }
        if(!signUpUser.getCellphonePrefix().isEmpty()){
            params.put("phonePrefix",signUpUser.getCellphonePrefix());
        }
        params.put("email",signUpUser.getEmail());
        // Any registration type other than EMAIL or FACEBOOK sends neither a password nor Facebook
        // credentials.
        if(signUpUser.getRegistrationType()== BaseSignUpFragment.RegistrationTypeEnum.EMAIL){
            params.put("password",signUpUser.getPassword());
        }else if(signUpUser.getRegistrationType()== BaseSignUpFragment.RegistrationTypeEnum.FACEBOOK){
            params.put("fbid",signUpUser.getFbid());
            params.put("accessToken",signUpUser.getAccessToken());
        }
        if(signUpUser.getImageData()!=null && !signUpUser.getImageData().isEmpty()) {
            params.put("imageData", signUpUser.getImageData());
        }
        // Booleans are sent as "1" or "0", so true for terms gives terms=1.
        params.put("terms",signUpUser.isAgreeToTerms()?"1":"0");
        params.put("newsletter",signUpUser.isAgreeGetAds()?"1":"0");
        params.put("udid",signUpUser.getUuid());
        params.put("deviceToken",signUpUser.getDeviceToken());
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject response) {
        // The cast relies on createResponse returning the AddUserResponse it was called on; the
        // kept signUpUser is then attached to the parsed response.
        AddUserResponse addUserResponse= (AddUserResponse) new AddUserResponse(iUser).createResponse(response);
        addUserResponse.setSignUpUser(signUpUser);
        return addUserResponse;
    }

    @Override
    protected Type getType() {
        return new TypeToken<AddUserResponse>(){}.getType();
    }

    @Override
    public StorageTypeEnum getStorageTypeEnum() {
        return StorageTypeEnum.LOCAL_SQL;
    }
}
