package il.co.calrivia.server_responses;

import il.co.calrivia.data.User;
import il.co.calrivia.intefraces.IUser;

import org.json.JSONObject;

/**
 * Base response object for user requests. Contains the parsed user data.
 */
public abstract class BaseUserResponse extends BaseServerRequestResponse {

    //user data from the server
    private User user;

    //current user
    private IUser iUser;

    /**
     * Package-private, so only response classes in this package can extend this class.
     */
    BaseUserResponse(IUser iUser){
        this.iUser = iUser;
    }

    @Override
    protected void parseData(JSONObject data) {
        // The cast requires createUser() to yield a User. Call parseData only once: iUser is
        // nulled afterwards, so a second call throws NullPointerException.
        user = (User)iUser.createUser().createResponse(data);
        //drop the reference to the current user once parsed
        iUser = null;
    }

    /**
     * @return user : the user data received from the server on request.
     */
    public User getUser() {
        return user;
    }

    /**
     * @brief setter
     * @param user : the user data received from the server on request.
     */
    public void setUser(User user) {
        this.user = user;
    }
}
