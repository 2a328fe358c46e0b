package il.co.calrivia.server_responses;

import il.co.calrivia.data.SignUpUser;
import il.co.calrivia.intefraces.IUser;

/**
 * Used as the response object when the server request is ADD user request. Contains the parsed data.
 */
public class AddUserResponse extends BaseUserResponse {

    //user data from the server
    private SignUpUser signUpUser;

    /**
     * iUser goes to the base class, which uses it once in parseData to build the User. signUpUser
     * is set only through its setter.
     */
    public AddUserResponse(IUser iUser){
        super(iUser);
    }

    /**
     * @return signUpUser : the user data received from the server on ADD user_request request.
     */
    public SignUpUser getSignUpUser() {
        return signUpUser;
    }

    /**
     * @brief setter
     * @param signUpUser : the user data received from the server on ADD user_request request.
     */
    public void setSignUpUser(SignUpUser signUpUser) {
        this.signUpUser = signUpUser;
    }
}
