package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import flipboard.model.UserInfo;
import flipboard.service.ConfigProvider;
import flipboard.service.DialogHelper;
import flipboard.service.FeedUpdater;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.ServiceReloginHost;
import flipboard.util.Logger;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the Facebook login flow, requesting read and, when needed, publish permissions,
 * and links the resulting token to the user's account.
 */
public class FacebookAuthenticateFragment extends Fragment implements FacebookCallback<LoginResult> {

    private static final Logger log = Logger.getLogger("servicelogin");


    private final FlipboardManager flipboardManager = FlipboardManager.getInstance();

    private CallbackManager callbackManager;

    private final List<String> readPermissions = Utils.listOf(ConfigProvider.getConfigSetting()
            .getFacebookSingleSignOnReadPermissions().split(","));

    private final List<String> publishPermissions = Utils.listOf(
            ConfigProvider.getConfigSetting().getFacebookSingleSignOnPublishPermissions().split(","));

    public enum FacebookAuthAction {ADD_TO_EXISTING_ACCOUNT, RELOGIN_TO_FACEBOOK_SERVICE}

    private FacebookAuthAction action;

    // Additional injectable options from the creation arguments of the fragment
    boolean finishActivityOnComplete;
    boolean startSectionAfterSuccess;
    Section section;

    private boolean openNewSessionOnCreate;
    private boolean requestAllPermissions;
    private boolean hasReadPermissions;
    private boolean requestingPublishPermissions;
    private boolean reloginRequested;
    private String errorMessage;

    AtomicBoolean handled = new AtomicBoolean();

    private ServiceReloginHost listener = null;

    /**
     * Creates the callback for the request that logs in with the Facebook token.
     */
    private FlapClient.ResultCallback<UserInfo> createLoginCallback() {
        return new FacebookLoginCallback(this);
    }

    /**
     * Begins either the read or publish permission request.
     */
    private void startLogin() {
        requestPermissions();
    }

    private void requestPermissions() {
        if (requestingPublishPermissions || hasReadPermissions) {
            LoginManager.getInstance().logInWithPublishPermissions(this, publishPermissions);
        } else {
            LoginManager.getInstance().logInWithReadPermissions(this, readPermissions);
        }
    }

    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void loginWithToken(String token) {
        handled.set(true);
        DialogHelper.showProgressDialog((FlipboardActivity) getActivity());
        switch (action) {
            case RELOGIN_TO_FACEBOOK_SERVICE:
                // fall through intended
            case ADD_TO_EXISTING_ACCOUNT:
                //flap api call to link token
                flipboardManager.getServiceApi().loginWithToken("facebook", token, createLoginCallback());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pull options from the bundle
        if (getArguments() != null) {
            action = (FacebookAuthAction) getArguments().getSerializable("fragmentAction");

            startSectionAfterSuccess =  getArguments().getBoolean("startSectionAfterSuccess", true);
            finishActivityOnComplete = getArguments().getBoolean("finishActivityOnComplete", true);
            openNewSessionOnCreate = getArguments().getBoolean("openNewSessionOnCreate", false);
            requestAllPermissions = getArguments().getBoolean("getAllPermissions", false);
            requestingPublishPermissions = getArguments().getBoolean("requestingPublishPermissions", false);
            errorMessage = getArguments().getString("errorMessage");
            if (errorMessage == null) {
                errorMessage = "";
            }
        }

        // Special considerations if we are attempting a relogin with the other authentication types in the stack.
        if (action == FacebookAuthAction.RELOGIN_TO_FACEBOOK_SERVICE) {

            // Continue to ask all permissions
            requestAllPermissions = true;

            openNewSessionOnCreate = true;
            finishActivityOnComplete = false;
            startSectionAfterSuccess = false;

            // This particular relogin flag is to make sure we detect that we have a permission mismatch after the request.
            reloginRequested = true;
        }

        if (openNewSessionOnCreate) {
            startLogin();
        }

        return null;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginManager.getInstance().logOut();
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }


    @Override
    public void onCancel() {
        if (action == FacebookAuthAction.ADD_TO_EXISTING_ACCOUNT) {
            finishActivity();
        }
    }

    private void linkFacebookAccount(final UserInfo fbUserInfo) {
        // Refresh the facebook sections before linking the account.
        for (Section section : flipboardManager.getCurrentUser().sections) {
            if (section.getServiceName().equals("facebook")) {
                FeedUpdater.refreshSection(section, false);
            }
        }
        flipboardManager.linkAccount("facebook", fbUserInfo, "social_login", new SocialLoginCallback(this));
    }

    @Override
    public void onError(FacebookException exception) {
        if (getActivity() instanceof ServiceLoginActivity) {
            finishActivity();
        }
    }

    // Handles callbacks for when a Facebook auth session comes back.
    // If we have the needed set of permissions, continue the login process.
    @Override
    public void onSuccess(LoginResult result) {
        if (!handled.get() && result != null && result.getAccessToken() != null) {

            hasReadPermissions = result.getAccessToken().getPermissions().containsAll(readPermissions);
            boolean hasPublishPermissions = result.getAccessToken().getPermissions().containsAll(publishPermissions);

            if (hasReadPermissions) {
                if (hasPublishPermissions) {

                    // A relogin that already has the full set of permissions is reported as a failure.
                    if (reloginRequested && action == FacebookAuthAction.RELOGIN_TO_FACEBOOK_SERVICE) {
                        if (listener != null) {
                            listener.onFailure(errorMessage);
                        }
                    } else {// we have all permissions we want
                        log.info("FacebookAuthenticateFragment - Both permissions set, attempting to connect with Contoso services");
                        loginWithToken(result.getAccessToken().getToken());
                    }

                } else {

                    // reset relogin flag
                    reloginRequested = false;

                    if (requestAllPermissions) {
                        log.info("FacebookAuthenticateFragment - Closing Read Permission session and starting Publish Permission session");
                        //since we also need publish permissions, request it if we have readPermissions
                        requestPermissions();

                    } else { // We just want a simple log in with Facebook basic read permissions,

                        // So we're done here.
                        log.info("FacebookAuthenticateFragment - Read permissions are set, this is all we need right now");
                        loginWithToken(result.getAccessToken().getToken());
                    }

                }
            } else if (!requestAllPermissions) {
                    loginWithToken(result.getAccessToken().getToken());
            }
        }
    }

    /*
     * Sets the OK result and links the Facebook account for the given user.
     */
    void finishWithUser(UserInfo fbUserInfo) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.setResult(Activity.RESULT_OK);
        linkFacebookAccount(fbUserInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void setCallback(ServiceReloginHost listener, String errorMessage) {
        this.listener = listener;
        this.errorMessage = errorMessage;
    }
}
