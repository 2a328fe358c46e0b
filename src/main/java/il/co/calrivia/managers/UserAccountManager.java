/*
 * Keeps the app's current User and runs a two-step login process, from checking login to finishing
 * it. It also builds and queues the server requests for login, sign-up, profile edits, password
 * restore, logout, notification parameters and favorites. A successful login or sign-up stores the
 * email, password and registration type on disk under FILE_NAME, and sendSilentLoginRequest reads
 * them back to log in again without a screen. Every response that changes the account goes through
 * setUser, which notifies the user listeners; favorites and set-param results have their own
 * listener collections. When the request manager reports a login error, the failed request is
 * kept, the login process starts, and the request is queued again once the process ends other than
 * by the user. init must run before any listener is added or notified, because it creates the
 * listener collections.
 */
package il.co.calrivia.managers;

import android.os.Bundle;

import com.facebook.AccessToken;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.BaseEncryption;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.data.Facebook;
import il.co.calrivia.data.SignUpUser;
import il.co.calrivia.data.User;
import il.co.calrivia.dialog_fragments.MissingIdsDialog;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.fragments.BaseLoginFragment;
import il.co.calrivia.fragments.BaseSignUpFragment;
import il.co.calrivia.fragments.BaseSignUpFragment.RegistrationTypeEnum;
import il.co.calrivia.fragments.UserPreferenceBaseFragment;
import il.co.calrivia.intefraces.IUser;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.managers.BaseAppManager.ProcessTypeEnum;
import il.co.calrivia.server_requests.AddToFavoritesServerRequest;
import il.co.calrivia.server_requests.AddUserServerRequest;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.EditUserInformationServerRequest;
import il.co.calrivia.server_requests.LoginUserServerRequest;
import il.co.calrivia.server_requests.LogoutServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_requests.RemoveFromFavoritesServerRequest;
import il.co.calrivia.server_requests.RestorePasswordServerRequest;
import il.co.calrivia.server_requests.SetParamServerRequest;
import il.co.calrivia.server_responses.AddToFavoritesServerResponse;
import il.co.calrivia.server_responses.AddUserResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse.ServerRequestFailureResponse;
import il.co.calrivia.server_responses.BaseUserResponse;
import il.co.calrivia.server_responses.LoginUserResponse;
import il.co.calrivia.server_responses.RemoveFromFavoritesServerResponse;
import il.co.calrivia.server_responses.SetParamServerResponse;
import il.co.calrivia.utils.DeviceUtils;
import il.co.calrivia.utils.NumberUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserAccountManager extends BaseProcessManager implements IUser {

    /**
     * Results reach this through notifyLoggedInUser. Success needs a non-null user whose
     * isLoggedIn is true; anything else is a failure, with an empty message on the silent
     * fallbacks or the server's failure content when a request fails.
     */
    public interface LoginRequestCallback {
        void onLoginSuccess(User user);
        void onLoginFailure(String error);
    }

    public interface OnSettingParamFinishListener {
        void onSetParamFailed();
        void onSetParamSuccess();
    }

    public interface OnUserUpdatedListener {
        void onUserUpdated(User user);
    }

    /**
     * Both methods receive the user's whole favorites list after the change, not just the id that
     * was added or removed.
     */
    public interface OnFavoriteListener {
        void onFavoriteSuccess(boolean isAdding, List<String> favoriteIds);
        void onFavoriteFailure(boolean isAdding, List<String> favoriteIds);
    }

    public interface OnSendSignUpInformationListener {
        void onSendSignUpUserInformation(SignUpUser user);
    }

    /**
     * The callback passed here by the fragment wins over the one given to
     * createBaseSignInFragment; the fallback is used only when this one is null.
     */
    public interface OnSignInUserListener {
        void onSignInUser(String email, String password, LoginRequestCallback callback);
    }

    public interface OnSignUpUserListener {
        void onSignUpUser(SignUpUser user);
    }

    public interface OnRestorePasswordListener {
        void onRestorePassword(String email);
    }

    public interface OnLoginOrSignUpListener {
        void onLoginFacebook();
       }

    public interface OnSignUpLoginListener{
        void onSignUpEmail();
        void onLoginFacebook();
        void onUnsigned();
    }

    public interface OnReadTermsOfUseListener{
        void onReadTermsOfUse(SignUpUser signUpUser);
    }

    public interface OnResetPasswordListener{
        void onResetPassword(String email);
    }

    public interface OnForgotPasswordListener{
        void onForgotPassword(String email);
    }

    public static final String EMAIL = "email";

    /**
     * Used both as the disk key for the stored email and as the bundle key that passes the email
     * to the forgot-password fragment.
     */
    public static final String USER_EMAIL = "user_email";
    public static final String LANG = "lang";
    /**
     * Written only for registrations that are not Facebook; it is removed for Facebook
     * registrations and on logout.
     */
    private static final String PASSWORD = "password";
    // Disk key holding the ordinal of the registration type
    private static final String FACEBOOK = "facebook";
    /**
     * Name of the disk file that holds every key this class persists, so the same file name must
     * be used for reads, writes and removals.
     */
    public static final String FILE_NAME = "UserAccountManager";
    protected User user;
    /**
     * The process runs only these two steps: getStartStep returns step 1 and getLastStep returns
     * step 2, which is 1 + 1.
     */
    protected static final int FIRST_STEP_CHECK_LOGIN = 1;
    protected static final int SECOND_STEP_FINISH_PROCCESS = FIRST_STEP_CHECK_LOGIN + 1;
    /**
     * A List, so a listener added twice is notified twice; the other two collections are sets and
     * ignore duplicates.
     */
    private List<OnSettingParamFinishListener> onSettingParamFinishListenerList;
    private Set<OnUserUpdatedListener> onUserUpdatedListeners;
    private Set<OnFavoriteListener> onFavoriteListeners;
    /**
     * Singleton slot filled by getInstance and cleared by reset.
     */
    protected static UserAccountManager userAccountManager;
    /**
     * The request that failed with a login error; it is replayed once after the login process
     * finishes, then cleared.
     */
    private BaseServerRequest lastRequestBeforeStartLogin;

    protected UserAccountManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    /**
     * Clears only the static slot, so the next getInstance builds a fresh manager; the old
     * instance's listeners and its registration with the request manager are not undone here.
     */
    @Override
    public void reset() {
        userAccountManager=null;
    }

    /**
     * The argument is used only on the first call, or the first call after reset; later calls
     * return the existing instance whatever application is passed.
     */
    public static UserAccountManager getInstance(BaseApplication baseApplication) {
        if (userAccountManager == null) {
            userAccountManager = new UserAccountManager(baseApplication);
        }
        return userAccountManager;
    }

    @Override
    public ProcessTypeEnum getProcessType() {
        return ProcessTypeEnum.LOGIN_PROCESS;
    }

    protected void onStartProcessApp() {

    }




    /**
     * The user is cleared here, so the next getUser creates a new one through createUser. The
     * listener collections exist only after this call, so adding, removing or notifying listeners
     * before it throws a NullPointerException, except the guarded favorite add and remove.
     */
    @Override
    public void init() {
        super.init();
        user = null;
        onUserUpdatedListeners = new HashSet<>();
        onSettingParamFinishListenerList = new ArrayList<>();
        onFavoriteListeners = new HashSet<>();
        baseApplication.getRequestManager().addOnDialogErrorClickListener(onLoginErrorRequestListener);
    }

    /**
     * No null check here, but notifySettingParamListeners skips null entries.
     */
    public void addOnSettingParamFinishListener(OnSettingParamFinishListener onSettingParamFinishListener){
        onSettingParamFinishListenerList.add(onSettingParamFinishListener);
    }
    public void removeOnSettingParamFinishListener(OnSettingParamFinishListener onSettingParamFinishListener){
        onSettingParamFinishListenerList.remove(onSettingParamFinishListener);
    }

    /**
     * Null listeners are ignored, so notifyUserChanged never has to check its entries.
     */
    public void addOnUserUpdatedListener(OnUserUpdatedListener onUserUpdatedListener) {
        if (onUserUpdatedListener != null) {
            onUserUpdatedListeners.add(onUserUpdatedListener);
        }
    }
    public void removeOnUserUpdatedListener(OnUserUpdatedListener onUserUpdatedListener) {
        onUserUpdatedListeners.remove(onUserUpdatedListener);
    }

    /**
     * The guard tests the set, not the listener; before init the add is dropped silently instead
     * of throwing.
     */
    public void addOnFavoriteUpdateListener(OnFavoriteListener onFavoriteListener) {
        if (onFavoriteListeners != null) {
            onFavoriteListeners.add(onFavoriteListener);
        }
    }
    public void removeOnFavoriteUpdateListener(OnFavoriteListener onFavoriteListener) {
        if (onFavoriteListeners != null) {
            onFavoriteListeners.remove(onFavoriteListener);
        }
    }

    /**
     * Passes the whole current favorites list. Listeners must not remove themselves from inside
     * the callback, because that changes the HashSet during iteration and can throw
     * ConcurrentModificationException.
     */
    public void notifyFavoriteFailure(boolean isAdd, List<String> favoriteIds){
        for (OnFavoriteListener onFavoriteListener: onFavoriteListeners) {
            onFavoriteListener.onFavoriteFailure(isAdd,favoriteIds);
        }
    }


    public void notifyFavoriteSuccess(boolean isAdd, List<String> favoriteIds){
        for (OnFavoriteListener onFavoriteListener: onFavoriteListeners) {
            onFavoriteListener.onFavoriteSuccess(isAdd,favoriteIds);
        }
    }

    @Override
    protected void onStartProcess() {
        super.onStartProcess();

    }


    /**
     * When the login process ends other than by the user, the request that started it is queued
     * again. When the user closes it, the request stays stored until a later process end replays
     * it.
     */
    @Override
    protected void onFinishProcess(boolean finishByUser, Bundle bundle) {
        super.onFinishProcess(finishByUser, bundle);
        if(!finishByUser){
            sendLoginErrorRequest();
        }
    }

    /**
     * Registered with the request manager in init. It keeps the failed request and starts this
     * manager's process type, so a request that was rejected for a login error is retried after
     * the user logs in.
     */
    private BaseRequestManager.OnLoginErrorRequestListener onLoginErrorRequestListener = new BaseRequestManager.OnLoginErrorRequestListener() {
        @Override
        public void onLoginErrorRequest(BaseServerRequest baseServerRequest) {
            lastRequestBeforeStartLogin = baseServerRequest;
            baseApplication.getAppManager().startProcess(ProcessTypeEnum.LOGIN_PROCESS);
        }
    };

    /**
     * Clearing the field after queueing means each stored request is replayed at most once.
     */
    private void sendLoginErrorRequest() {
        if(lastRequestBeforeStartLogin!=null){
            baseApplication.getRequestManager().addToRequestQueue(lastRequestBeforeStartLogin);
            lastRequestBeforeStartLogin = null;
        }
    }

    /**
     * Lazy: the first call, or the first after the user is cleared, builds the user through
     * createUser, so subclasses can return their own User type.
     */
    public User getUser() {
        if (user == null) {
            user = createUser();
        }
        return user;
    }

    /**
     * Passing null does not leave the field null: getUser fills it with a fresh User from
     * createUser. Listeners are notified in both cases, so setUser(null) tells them the account is
     * now blank.
     */
    public void setUser(User user) {
        this.user = user;
        if (user == null) {
            this.user = getUser();
        }
        notifyUserChanged();
    }

    public void notifyUserChanged() {
        // Each listener gets the field itself, not a copy. Removing a listener from inside
        // onUserUpdated changes the HashSet during iteration and can throw
        // ConcurrentModificationException.
        for (OnUserUpdatedListener onUserUpdatedListener : onUserUpdatedListeners) {
            onUserUpdatedListener.onUserUpdated(user);
        }
    }

    /**
     * The user is stored and listeners notified before the process jumps to its last step.
     */
    protected void onLoggedInUser(User user) {
        setUser(user);
        jumpToStep(SECOND_STEP_FINISH_PROCCESS);
    }

    /**
     * Null callbacks are allowed and just skipped, so callers may pass null when they don't need
     * the result.
     */
    protected void notifyLoggedInUser(LoginRequestCallback isLoggedInCallback, User user, String message) {
        if (isLoggedInCallback != null) {
            if (user != null && user.isLoggedIn()) {
                isLoggedInCallback.onLoginSuccess(user);
            } else {
                isLoggedInCallback.onLoginFailure(message);
            }
        }
    }

    /**
     * The checks run in order. If the user is already logged in, success is reported and nothing
     * is sent. If an email and password are stored, a silent request is sent. If the stored type
     * is Facebook and a Facebook session exists, the Facebook user id is added and a silent
     * request is sent. Otherwise the callback gets the current user; since that user is not logged
     * in, it reports onLoginFailure with an empty message.
     */
    public void sendSilentLoginRequest(LoginRequestCallback isLoggedInCallback) {
        SignUpUser signUpUser = createSignUpUserForSilentLogin();
        if (getUser().isLoggedIn()) {
            //already logged in
            notifyLoggedInUser(isLoggedInCallback, getUser(), "");
        } else if (signUpUser.getEmail() != null && signUpUser.getPassword() != null) {

            sendSilentLoggingInRequest(signUpUser, isLoggedInCallback);
        } else if (signUpUser.getRegistrationType() != null && signUpUser.getRegistrationType() == RegistrationTypeEnum.FACEBOOK) {
            // A stored Facebook type is not enough: without a current access token, the Facebook
            // user id can't be added, so no request is sent.
            if (AccessToken.getCurrentAccessToken() != null) {
                signUpUser.setFbid(AccessToken.getCurrentAccessToken().getUserId());
                sendSilentLoggingInRequest(signUpUser, isLoggedInCallback);
            } else {
                notifyLoggedInUser(isLoggedInCallback, getUser(), "");
            }
        }else {
            notifyLoggedInUser(isLoggedInCallback, getUser(), "");
        }
    }



    /**
     * Rebuilds the credentials from the keys written by saveUserDetailsToDisk. If nothing has been
     * stored, the fields stay null and sendSilentLoginRequest falls through to its failure branch.
     */
    private SignUpUser createSignUpUserForSilentLogin() {
        String userEmail = baseApplication.readFromDisk(FILE_NAME, USER_EMAIL);
        String password = baseApplication.readFromDisk(FILE_NAME, PASSWORD);
        int registrationTypeNumber = NumberUtils.getNumberFromStringInteger(baseApplication.readFromDisk(FILE_NAME, FACEBOOK));
        // The stored value is an enum ordinal written as text: a stored "2" parses to 2 and
        // selects values()[2]. A result of -1 is treated as no registration type, and the type is
        // left null.
        RegistrationTypeEnum registrationType = registrationTypeNumber != -1 ? RegistrationTypeEnum.values()[registrationTypeNumber] : null;
        SignUpUser signUpUser = new SignUpUser();
        signUpUser.setEmail(userEmail);
        signUpUser.setPassword(password);
        signUpUser.setRegistrationType(registrationType);
        return signUpUser;
    }

    /**
     * The silent flag makes fillMustParamSignupUser skip encryption, because the email and
     * password read back from disk are sent exactly as stored. The request uses the two-flag
     * false/false options, while a normal login uses the default options.
     */
    protected void sendSilentLoggingInRequest(SignUpUser signUpUser, LoginRequestCallback isLoggedInCallback) {
        signUpUser.setSlientLogin(true);
        baseApplication.getRequestManager().addToRequestQueue(getLoginUserServerRequest(signUpUser, new OptionsRequest(false,false), isLoggedInCallback));
    }

    protected void sendLoggingInRequest(SignUpUser signUpUser, LoginRequestCallback isLoggedInCallback) {
        sendLoggingInRequest(signUpUser,new OptionsRequest(),isLoggedInCallback);
    }

    protected void sendLoggingInRequest(SignUpUser signUpUser,OptionsRequest optionsRequest,LoginRequestCallback isLoggedInCallback) {
        baseApplication.getRequestManager().addToRequestQueue(getLoginUserServerRequest(signUpUser, optionsRequest,isLoggedInCallback));
    }

    /**
     * Public factory that getUser and setUser(null) rely on; an override decides the concrete User
     * class for the whole app.
     */
    public User createUser() {
        return new User();
    }

    /**
     * Fragment factories return null here. A subclass must override the ones it needs before the
     * sign-in, sign-up, preference or forgot-password screens are pushed, because callers use the
     * result right away.
     */
    protected  BaseLoginFragment createSignInFragment() { return null; }

    protected BaseSignUpFragment createSignUpFragment() { return null; }

    protected UserPreferenceBaseFragment createUserPreferenceBaseFragment() { return null; }

    protected BaseFragment createForgotPasswordFragment() { return null; }

    /**
     * Copies only the gender into the current user; everything else comes from the server's login
     * response.
     */
    private void updateUserFromFacebook(Facebook profile) {
        getUser().setGender(profile.getGender());
    }

    /**
     * On success the top fragment is popped; on failure nothing happens, so the current screen
     * stays as it is.
     */
    private void sendSilentLoginAndFinishProcess() {
        sendSilentLoginRequest(new LoginRequestCallback() {
            @Override
            public void onLoginSuccess(User user) {
                baseApplication.getCurrentActivity().popFragment();
            }
            @Override
            public void onLoginFailure(String error) {
            }
        });
    }

    /**
     * When Facebook returns an access token, the manager first tries a server login and opens the
     * sign-up screen only if that login fails. When there is no token, it opens sign-up with the
     * Facebook data straight away.
     */
    protected BaseFacebookManager.OnFacebookLoginSuccessListener onFacebookLoginSuccessListener = new BaseFacebookManager.OnFacebookLoginSuccessListener() {
        @Override
        public void onFacebookLoginSuccess(final Facebook facebookLoginResponse) {
            if (facebookLoginResponse.getAccessToken() != null) {
                SignUpUser user = new SignUpUser();
                user.fillFromFacebook(facebookLoginResponse);
                updateUserFromFacebook(facebookLoginResponse); // First update user from facebook.
                // Success needs no action here, because the login request's own handler already
                // stores the user and advances the process to its last step.
                sendLoggingInRequest(user,new OptionsRequest(true,false,false), new LoginRequestCallback() {
                    @Override
                    public void onLoginSuccess(User user) {
                    }
                    @Override
                    public void onLoginFailure(String error) {
                        pushSignUpFragment(RegistrationTypeEnum.FACEBOOK,facebookLoginResponse );
                    }
                });
            }else{
                pushSignUpFragment(RegistrationTypeEnum.FACEBOOK, facebookLoginResponse);
            }

                    // The listener removes itself after every result, so loginWithFaceBook
                    // registers it again before each Facebook login; without that, a later login
                    // would not reach this code.
                    baseApplication.getFacebookManager().removeOnFaceBookLoginSuccessListener(this);
        }
    };


    protected BaseLoginFragment createBaseSignInFragment() {
        return createBaseSignInFragment(null);
    }


    /**
     * Wires the fragment's sign-in and forgot-password actions to this manager. Needs
     * createSignInFragment to be overridden, because its result is used without a null check.
     */
    protected BaseLoginFragment createBaseSignInFragment(final LoginRequestCallback loginRequestCallback) {
        BaseLoginFragment baseLoginFragment = createSignInFragment();
        baseLoginFragment.setOnLoginUserListener(new OnSignInUserListener() {
            @Override
            public void onSignInUser(String email, String password, LoginRequestCallback isLoggedInCallback) {
                SignUpUser signUpUser = new SignUpUser();
                signUpUser.setEmail(email);
                signUpUser.setPassword(password);
                // Sends the email and password as typed; fillMustParamSignupUser encrypts them
                // before the request is built, because a new SignUpUser is not marked as silent.
                sendLoggingInRequest(signUpUser, isLoggedInCallback != null ? isLoggedInCallback : loginRequestCallback);
            }
        });
        baseLoginFragment.setOnForgotPasswordListener(new OnForgotPasswordListener() {
            @Override
            public void onForgotPassword(String email) {
                pushForgotPasswordFragment(email);
            }
        });
        return baseLoginFragment;
    }




    public void pushToResetPasswordFragment(String email) {}

    protected void pushPasswordSent() {}

    /**
     * A null option is replaced with a default PushFragmentOption, so callers may pass null.
     */
    protected void pushSignInFragment(PushFragmentOption pushFragmentOption) {
        baseApplication.getCurrentActivity().pushFragment(createBaseSignInFragment(), pushFragmentOption == null ? new PushFragmentOption() : pushFragmentOption);
    }

    /**
     * Passes the typed email to the forgot-password fragment under USER_EMAIL so it can prefill
     * the field; needs createForgotPasswordFragment to be overridden.
     */
    private void pushForgotPasswordFragment(String email) {
        BaseFragment fragment = createForgotPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(USER_EMAIL, email);
        fragment.setArguments(bundle);
        baseApplication.getCurrentActivity().pushFragment(fragment,  new PushFragmentOption());
    }

    /**
     * Forced, animated and added to the back stack, so Back returns to the previous screen.
     */
    public void pushUserPreferenceFragment() {
        PushFragmentOption pushFragmentOption = new PushFragmentOption();
        pushFragmentOption.setShouldAnimate(true);
        pushFragmentOption.setIsForcePushFragment(true);
        pushFragmentOption.setShouldAddToBackStack(true);
        baseApplication.getCurrentActivity().pushFragment(createUserPreferenceBaseFragment(), pushFragmentOption );
    }

    protected void pushSignUpFragment(RegistrationTypeEnum registrationTypeEnum){
        pushSignUpFragment(registrationTypeEnum,null);
    }

    protected void showReadTermsOfUse(SignUpUser signUpUser){
    }

    /**
     * Forced and animated; when fbResponse is null the sign-up fragment gets only the registration
     * type.
     */
    protected void pushSignUpFragment(RegistrationTypeEnum registrationTypeEnum, Facebook fbResponse) {
        PushFragmentOption pushFragmentOption = new PushFragmentOption();
        pushFragmentOption.setIsForcePushFragment(true);
        pushFragmentOption.setShouldAnimate(true);
        baseApplication.getCurrentActivity().pushFragment(createBaseSignUpFragment(registrationTypeEnum, fbResponse),pushFragmentOption);
    }

    /**
     * The registration type is always in the bundle, while the Facebook data is added only when
     * given. Submitting the form queues an add-user request, and reading the terms goes to the
     * showReadTermsOfUse hook, which is empty in this class.
     */
    public BaseSignUpFragment createBaseSignUpFragment(final RegistrationTypeEnum registrationTypeEnum, Facebook fbResponse) {
        BaseSignUpFragment baseSignUpFragment = createSignUpFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BaseSignUpFragment.KEY_REGISTRATION, registrationTypeEnum);
        if (fbResponse != null)
            bundle.putSerializable(BaseSignUpFragment.KEY_REGISTRATION_FB, fbResponse);

        baseSignUpFragment.setArguments(bundle);
        baseSignUpFragment.setOnReadTermsOfUse(new OnReadTermsOfUseListener() {
            @Override
            public void onReadTermsOfUse(SignUpUser signUpUser) {
                showReadTermsOfUse(signUpUser);
            }
        });
        baseSignUpFragment.setOnSignUpNewUserListener(new OnSignUpUserListener() {
            @Override
            public void onSignUpUser(SignUpUser signUpUser) {
                // The callback is null, so the caller gets no result; a successful sign-up only
                // stores the details, sets the user and advances the process.
                baseApplication.getRequestManager().addToRequestQueue(getAddUserServerRequest(signUpUser,null));
            }
        });
        return baseSignUpFragment;
    }
    public void sendEditUserInformationRequest(SignUpUser signUpUser, final OnServerRequestDoneListener onServerRequestDoneListener) {
        baseApplication.getRequestManager().addToRequestQueue(getEditUserInformationRequest(signUpUser, onServerRequestDoneListener));
    }

    public void sendRestorePassword(String email, OnServerRequestDoneListener onServerRequestDoneListener) {
        baseApplication.getRequestManager().addToRequestQueue(getRestorePasswordServerRequest(email, onServerRequestDoneListener));
    }

    /**
     * Sent with the two-flag true/true options and never cached. A success replaces the current
     * user with the server's copy.
     */
    private EditUserInformationServerRequest getEditUserInformationRequest(SignUpUser signUpUser, final OnServerRequestDoneListener onServerRequestDoneListener) {

        EditUserInformationServerRequest editUserInformationServerRequest = new EditUserInformationServerRequest(signUpUser, new OptionsRequest(true,true), this, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String tag, BaseServerRequest baseServerRequest, BaseServerRequestResponse baseServerRequestResponse) {
                User user = ((BaseUserResponse) baseServerRequestResponse).getUser();
                // The response is not trusted for the Facebook flag: the flag is copied from the
                // current user before it is replaced, so a Facebook account keeps being marked as
                // one after an edit.
                if (getUser().isFacebookUser()) {
                    user.setIsFacebook(true);
                } else {
                    user.setIsFacebook(false);
                }
                setUser(user);
                if (onServerRequestDoneListener != null) {
                    onServerRequestDoneListener.onSuccess(tag,baseServerRequest,baseServerRequestResponse);
                }
            }

            @Override
            public void onFailure(String tag, BaseServerRequest baseServerRequest, ServerRequestFailureResponse serverRequestFailureResponse) {
                // Re-sets the unchanged user so listeners refresh even on failure, for example to
                // undo edits shown on screen, before the caller's own failure callback runs.
                setUser(getUser());
                if (onServerRequestDoneListener != null) {
                    onServerRequestDoneListener.onFailure(tag,baseServerRequest,serverRequestFailureResponse);
                }
            }
        });
        editUserInformationServerRequest.setShouldCache(false);
        return editUserInformationServerRequest;
    }

    @Override
    protected void onStepChanged(int oldStep, int newStep, boolean isNextStep, Bundle bundle) {
        super.onStepChanged(oldStep, newStep, isNextStep, bundle);
    }

    /**
     * Encrypts the credentials and adds the device fields before the request is built. A failure
     * has no handler here, so the sign-up screen stays open and the process does not advance.
     */
    private AddUserServerRequest getAddUserServerRequest(SignUpUser user, final LoginRequestCallback isLoggedInCallback) {
        fillMustParamSignupUser(user);

        return new AddUserServerRequest(user, this,new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String tag, BaseServerRequest baseServerRequest, BaseServerRequestResponse baseServerRequestResponse) {
                AddUserResponse addUserResponse = (AddUserResponse) baseServerRequestResponse;
                saveUserDetailsToDisk(addUserResponse.getSignUpUser());
                User user = addUserResponse.getUser();
                RegistrationTypeEnum registrationType = addUserResponse.getSignUpUser().getRegistrationType();
                // Unlike login, which reads the type back from disk, sign-up takes the Facebook
                // flag straight from the registration type in the response.
                if (registrationType != null && registrationType == RegistrationTypeEnum.FACEBOOK) {
                    user.setIsFacebook(true);
                } else {
                    user.setIsFacebook(false);
                }
                setUser(user);
                notifyLoggedInUser(isLoggedInCallback, user, "");
                // Sign-up advances one step, from step 1 to step 2, and does not jump by number as
                // onLoggedInUser does.
                jumpToNextStep();
            }

            @Override
            public void onFailure(String tag, BaseServerRequest baseServerRequest, ServerRequestFailureResponse serverRequestFailureResponse) {
            }
        });
    }
    /**
     * A null response user leaves the disk untouched. The email is always written, but the
     * registration ordinal only when the type is known, so a response with no type keeps the
     * ordinal stored earlier.
     */
    private void saveUserDetailsToDisk(SignUpUser signUpUser) {
        if (signUpUser == null) {
            return;
        }
        RegistrationTypeEnum registrationType = signUpUser.getRegistrationType();
       saveEmailUser(signUpUser.getEmail());
        if (registrationType != null) {
            baseApplication.writeToDisk(FILE_NAME, FACEBOOK, registrationType.ordinal() + "");
        }

        // A null type takes the else branch, so the password is stored as for an email
        // registration.
        if (registrationType == RegistrationTypeEnum.FACEBOOK) {
            baseApplication.removeFromDisk(FILE_NAME, PASSWORD);
        } else {
            baseApplication.writeToDisk(FILE_NAME, PASSWORD, signUpUser.getPassword());
        }

    }

    /**
     * The SignUpUser is changed in place by fillMustParamSignupUser before the request is built,
     * and responses are never cached.
     */
    private LoginUserServerRequest getLoginUserServerRequest(SignUpUser user,final OptionsRequest optionsRequest ,final LoginRequestCallback isLoggedInCallback) {
        fillMustParamSignupUser(user);
        LoginUserServerRequest loginUserServerRequest = new LoginUserServerRequest(user, optionsRequest,this, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String tag, BaseServerRequest baseServerRequest, BaseServerRequestResponse baseServerRequestResponse) {
                LoginUserResponse loginUserResponse = (LoginUserResponse) baseServerRequestResponse;
                saveUserDetailsToDisk(loginUserResponse.getSignUpUser());
                User user = loginUserResponse.getUser();
                // Read after saveUserDetailsToDisk, so the flag reflects the response's type if it
                // had one, and otherwise whatever type was stored before. For example, if
                // FACEBOOK's ordinal is 1, a stored "1" makes isFacebook true.
                String registrationType = baseApplication.readFromDisk(UserAccountManager.FILE_NAME, FACEBOOK);
                user.setIsFacebook(String.valueOf(RegistrationTypeEnum.FACEBOOK.ordinal()).equals(registrationType));
                // The caller's callback runs before onLoggedInUser, so at that moment getUser
                // still returns the previous user; the callback must use the user it is passed.
                notifyLoggedInUser(isLoggedInCallback, user, "");
                onLoggedInUser(user);
            }
            @Override
            public void onFailure(String tag, BaseServerRequest baseServerRequest, ServerRequestFailureResponse serverRequestFailureResponse) {
                // Reports failure with the server's content as the message, unless the current
                // user is already logged in, in which case notifyLoggedInUser reports success.
                notifyLoggedInUser(isLoggedInCallback, getUser(), serverRequestFailureResponse.getContent());
            }

            private void sendReminderStatus(User user) {
            }
        });
        loginUserServerRequest.setShouldCache(false);
        return loginUserServerRequest;
    }

    /**
     * Silent logins skip encryption because their values come from disk. If encryption throws,
     * only the stack trace is printed; the email and password keep whatever values they had at
     * that point, and the request is still built. The UUID is always set, while the access token
     * is added only when a Facebook session exists.
     */
    protected void fillMustParamSignupUser(SignUpUser signUpUser) {
        if (!signUpUser.isSlientLogin()) {
            try {
                signUpUser.setEmail(BaseEncryption.getInstance().encryptAesString(signUpUser.getEmail()));
                signUpUser.setPassword(BaseEncryption.getInstance().encryptAesString(signUpUser.getPassword()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        signUpUser.setUuid(DeviceUtils.getUuid(baseApplication));
        if (AccessToken.getCurrentAccessToken() != null) {
            signUpUser.setAccessToken(AccessToken.getCurrentAccessToken().getToken());
        }
    }

    /**
     * On success the typed email is encrypted and stored, so a later silent login can read it
     * back. If encryption throws, the caller's success callback is never called; failures are
     * always forwarded.
     */
    protected RestorePasswordServerRequest getRestorePasswordServerRequest(final String email, final OnServerRequestDoneListener onServerRequestDoneListener) {
        return new RestorePasswordServerRequest(email, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String tag, BaseServerRequest baseServerRequest, BaseServerRequestResponse baseServerRequestResponse) {
                try {
                    String encryptedEmail = BaseEncryption.getInstance().encryptAesString(email);
                    saveEmailUser(encryptedEmail);
                    if (onServerRequestDoneListener != null) {
                        onServerRequestDoneListener.onSuccess(tag,baseServerRequest,baseServerRequestResponse);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String tag, BaseServerRequest baseServerRequest, ServerRequestFailureResponse serverRequestFailureResponse) {
                if (onServerRequestDoneListener != null) {
                    onServerRequestDoneListener.onFailure(tag,baseServerRequest,serverRequestFailureResponse);
                }
            }

        });
    }

    /**
     * Writes the value as given under USER_EMAIL; each caller decides whether it is encrypted.
     */
    private void saveEmailUser(String encryptedEmail){
        baseApplication.getSharedPreferences().writeToDisk(UserAccountManager.FILE_NAME, UserAccountManager.USER_EMAIL, encryptedEmail);
    }



    /**
     * Sends the request through the application's manager. Local data is cleared whether the
     * server accepts the logout or not.
     */
    public void logout() {
        baseApplication.getRequestManager().addToRequestQueue(baseApplication.getUserAccountManager().getLogoutRequest());
    }

    @Override
    public int getStartStep() {
        return FIRST_STEP_CHECK_LOGIN;
    }

    @Override
    public int getLastStep() {
        return SECOND_STEP_FINISH_PROCCESS;
    }

    /**
     * Both outcomes call logoutUser, so a logout that fails on the network still clears the local
     * session and restarts the app.
     */
    private LogoutServerRequest getLogoutRequest() {
        return new LogoutServerRequest(new OnServerRequestDoneListener() {

            @Override
            public void onSuccess(String tag, BaseServerRequest baseServerRequest, BaseServerRequestResponse baseServerRequestResponse) {
                logoutUser();
            }

            @Override
            public void onFailure(String tag, BaseServerRequest baseServerRequest, ServerRequestFailureResponse serverRequestFailureResponse) {
                logoutUser();
            }
        });

    }
    public void sendSetParamServerRequest(boolean receive, String options) {
        baseApplication.getRequestManager().addToRequestQueue(getSetParamServerRequest(receive, options));
    }

    /**
     * On success the server's notification options replace the current user's, and setUser
     * notifies the user listeners before the set-param listeners hear of the result.
     */
    private SetParamServerRequest getSetParamServerRequest(boolean receive, String options) {
        return new SetParamServerRequest(options, receive, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String tag, BaseServerRequest baseServerRequest, BaseServerRequestResponse baseServerRequestResponse) {
                SetParamServerResponse setParamServerResponse = (SetParamServerResponse) baseServerRequestResponse;
                User user = getUser();
                user.setNotificationOptions(setParamServerResponse.getNotificationOptionList());
                setUser(user);
                notifySettingParamListeners(true);


            }

            @Override
            public void onFailure(String tag, BaseServerRequest baseServerRequest, ServerRequestFailureResponse serverRequestFailureResponse) {
                notifySettingParamListeners(false);
            }
        });
    }

    /**
     * Each non-null listener gets exactly one callback: continue skips the failure call after a
     * success.
     */
    private void notifySettingParamListeners(boolean isSuccess) {
        for (OnSettingParamFinishListener onSettingParamFinishListener : onSettingParamFinishListenerList) {
            if (onSettingParamFinishListener != null) {
                if (isSuccess) {
                    onSettingParamFinishListener.onSetParamSuccess();
                    continue;
                }
                onSettingParamFinishListener.onSetParamFailed();
            }
        }
    }

    /**
     * Bundle needs an ArrayList, so the ids are copied into one; a null list throws here.
     */
    public void launchMissingIdsDialog(List<String> ids , String className) {
        MissingIdsDialog dialog = new MissingIdsDialog();
        Bundle bundle= new Bundle();
        bundle.putStringArrayList(MissingIdsDialog.MISSING_IDS_EXTRA,new ArrayList<>(ids));
        bundle.putString(MissingIdsDialog.MISSING_IDS_CLASS_NAME,className);
        dialog.setArguments(bundle);
        baseApplication.getCurrentActivity().launchDialog(dialog);
    }

    /**
     * Removes the stored email, password and registration keys. The user is replaced with a blank
     * one, which also notifies listeners, before the app restarts.
     */
    public void logoutUser(){

        baseApplication.getSharedPreferences().removeFromDisk(FILE_NAME, EMAIL);
        baseApplication.getSharedPreferences().removeFromDisk(FILE_NAME, PASSWORD);
        baseApplication.getSharedPreferences().removeFromDisk(FILE_NAME, FACEBOOK);
        setUser(null);
        baseApplication.restartApp();
    }
    /**
     * The success listener must be added before login starts, so that a fast callback can't be
     * missed; it removes itself after each result.
     */
    protected void loginWithFaceBook() {
        baseApplication.getFacebookManager().addOnFaceBookLoginSuccessListener(onFacebookLoginSuccessListener);
        baseApplication.getFacebookManager().login();
    }


    public void sendAddToFavoritesServerRequest(String favoriteId) {
        baseApplication.getRequestManager().addToRequestQueue(getAddToFavoritesServerRequest(favoriteId));
    }

    /**
     * Uses the user field directly rather than getUser, so it relies on a user already being set
     * when the response arrives.
     */
    private AddToFavoritesServerRequest getAddToFavoritesServerRequest(String favoriteId) {
        return new AddToFavoritesServerRequest(favoriteId, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String tag, BaseServerRequest baseServerRequest, BaseServerRequestResponse baseServerRequestResponse) {
                AddToFavoritesServerResponse serverResponse = (AddToFavoritesServerResponse) baseServerRequestResponse;
                // Adds the id the server returned, not the id that was sent, then passes the whole
                // updated list to the listeners.
                user.getFavoritesIdsList().add(serverResponse.getFavoriteId());
                notifyFavoriteSuccess(true,user.getFavoritesIdsList());
            }

            @Override
            public void onFailure(String tag, BaseServerRequest baseServerRequest, ServerRequestFailureResponse serverRequestFailureResponse) {
                notifyFavoriteFailure(true,user.getFavoritesIdsList());
            }
        });
    }

    public void sendRemoveFromFavoritesServerRequest(String favoriteId) {
        baseApplication.getRequestManager().addToRequestQueue(getRemoveFromFavoritesServerRequest(favoriteId));
    }

    /**
     * The id from the response is removed through List.remove(Object), which drops only the first
     * equal entry. If the id is not in the list, the list stays the same, but listeners are still
     * told the removal succeeded.
     */
    private RemoveFromFavoritesServerRequest getRemoveFromFavoritesServerRequest(String favoriteId) {
        return new RemoveFromFavoritesServerRequest(favoriteId, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String tag, BaseServerRequest baseServerRequest, BaseServerRequestResponse baseServerRequestResponse) {
                RemoveFromFavoritesServerResponse serverResponse = (RemoveFromFavoritesServerResponse) baseServerRequestResponse;
                user.getFavoritesIdsList().remove(serverResponse.getFavoriteId());
                notifyFavoriteSuccess(false ,user.getFavoritesIdsList());
            }

            @Override
            public void onFailure(String tag, BaseServerRequest baseServerRequest, ServerRequestFailureResponse serverRequestFailureResponse) {
                notifyFavoriteFailure(false,user.getFavoritesIdsList());
            }
        });
    }



}
