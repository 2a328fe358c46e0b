/*
 * Runs Facebook login and link sharing for the application and hands the fetched user profile to
 * registered listeners. init must run first, because it creates the listener set and the callback
 * manager and registers facebookCallback with the SDK's LoginManager. login then starts the SDK
 * flow on the current activity. The result only reaches the callback if the activity forwards
 * onActivityResult here. On success a Graph "me" request fetches profile fields asynchronously,
 * and onFacebookLoginResponse wraps them in a Facebook object and notifies each listener.
 */
package il.co.calrivia.managers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.data.Facebook;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class BaseFacebookManager extends BaseManager{
    private static BaseFacebookManager facebookManager;
    private CallbackManager callbackManager;
    /**
     * A HashSet, so adding a listener that is already present registers it only once. Created in
     * init, so adding or removing a listener before init fails.
     */
    private Set<OnFacebookLoginSuccessListener> onFaceBookLoginSuccessListeners;
    private AccessToken accessToken;
    public interface OnFacebookLoginSuccessListener {
        public void onFacebookLoginSuccess(Facebook facebook);
    }

    /**
     * Cancel and error do nothing, so listeners are told only about a completed login that also
     * returned a profile.
     */
    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {

            accessToken = loginResult.getAccessToken();
            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // A failed request brings an error and no profile to build.
                            if (response.getError() == null && object != null) {
                                onFacebookLoginResponse(object);
                            }

                        }
                    });
            Bundle parameters = new Bundle();
            // Requests exactly these profile fields; the Facebook object is built from the JSON
            // they come back in.
            parameters.putString("fields", "id,first_name,last_name,email,gender,picture,birthday");
            request.setParameters(parameters);
            request.executeAsync();

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException e) {

        }
    };

    protected BaseFacebookManager( BaseApplication baseApplication) {
            super(baseApplication);
    }

    @Override
    public void reset() {
        facebookManager = null;
    }

    public static BaseFacebookManager getInstance(BaseApplication baseApplication) {
        if (facebookManager == null) {
            facebookManager = new BaseFacebookManager(baseApplication);
        }

        return facebookManager;

    }


    public void login() {
        LoginManager.getInstance().logInWithReadPermissions(
                baseApplication.getCurrentActivity(),
                Arrays.asList("public_profile", "email"));
    }

    @Override
    public void init() {
        onFaceBookLoginSuccessListeners = new HashSet<>();

        FacebookSdk.sdkInitialize(baseApplication);
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
    }

    private void onFacebookLoginResponse(JSONObject jsonObject) {
       Facebook facebook =  new Facebook(jsonObject);
            // The token put on the profile comes from the SDK's current access token, not from the
            // accessToken field.
            facebook.setAccessToken(AccessToken.getCurrentAccessToken().getToken());
            for (OnFacebookLoginSuccessListener facebookLoginSuccessListener : onFaceBookLoginSuccessListeners) {
                facebookLoginSuccessListener.onFacebookLoginSuccess(facebook);
            }
        }

    public void addOnFaceBookLoginSuccessListener(OnFacebookLoginSuccessListener listener) {
        onFaceBookLoginSuccessListeners.add(listener);
    }

    public void removeOnFaceBookLoginSuccessListener(OnFacebookLoginSuccessListener listener) {
        onFaceBookLoginSuccessListeners.remove(listener);
    }

    /**
     * Forwarding is required: without it the callback manager never receives the login activity's
     * result, and facebookCallback is never called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing when the share dialog cannot show link content. Otherwise it shares the URL
     * with shareTxt as the quote.
     */
    public void showShareDialog(String url , String shareTxt) {
        ShareDialog shareDialog = new ShareDialog(baseApplication.getCurrentActivity());
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder().setQuote(shareTxt).setContentUrl(Uri.parse(url))
                    .build();
            shareDialog.show(linkContent);
        }
    }

}
