/*
 * Drives the auth screen through the AuthChallengeController it is attached to.
 * onAuthChallengeStart picks the flow: SSO shows timed progress and then passes the challenge to
 * AuthChallengeObserver. OAuth2 loads the auth URL and follows page loads until one contains the
 * result URL. The SSO reply arrives through onSSOAuthResult and is posted by a command, whose
 * outcome returns through onResult or onError. All outcomes meet in handleAuthResult, where
 * success notifies the observer and closes the screen, while denial or error shows status text.
 */
package com.rallelio.sdk.internal;

import com.rallelio.sdk.internal.base.BasePresenter;
import com.rallelio.sdk.internal.commands.AuthChallengePostbackCommand;
import com.rallelio.sdk.internal.core.FailableReceiver;
import com.rallelio.sdk.internal.models.AuthChallenge;
import com.rallelio.sdk.internal.models.MetaInfo;
import com.rallelio.sdk.internal.models.Text;
import com.rallelio.sdk.internal.models.UrlMatcher;
import com.rallelio.sdk.internal.util.ButtonLog;

import java.net.MalformedURLException;
import java.net.URL;

public class AuthChallengePresenter extends BasePresenter<AuthChallengeController> implements FailableReceiver<String> {

    private static final String TAG = AuthChallengePresenter.class.getSimpleName();

    private final ButtonPrivate button;
    private AuthChallenge authChallenge;
    private MetaInfo metaInfo;

    /**
     * The result values handleAuthResult acts on; any other value is ignored.
     */
    static final String AUTH_RESULT_SUCCESS = "success";
    static final String AUTH_RESULT_DENIED = "denied";
    static final String AUTH_RESULT_ERROR = "error";

    AuthChallengePresenter(ButtonPrivate button, AuthChallenge authChallenge, MetaInfo metaInfo) {
        this.button = button;
        this.authChallenge = authChallenge;
        this.metaInfo = metaInfo;
    }

    //region Auth Result Handling

    private String extractAuthResult(String url) {
        // Looks up the challenge's result query key in the URL's parsed query; a malformed URL
        // yields the error result.
        String authResult;
        try {
            authResult = (String) UrlMatcher.splitQuery(new URL(url)).get(authChallenge.getAuthResultQueryKey());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            authResult = AUTH_RESULT_ERROR;
        }
        return authResult;
    }

    private void handleAuthResult(String authResult) {
        // Null means no result was found, so the screen stays as it is.
        if (authResult == null) {
            return;
        }
        // Denied and error leave the screen open with status text; only success notifies the
        // observer and finishes.
        switch (authResult) {
            case AUTH_RESULT_DENIED:
                setStatusText(authChallenge.getAccessDeniedText());
                break;
            case AUTH_RESULT_ERROR:
                setStatusText(authChallenge.getGeneralErrorText());
                break;
            case AUTH_RESULT_SUCCESS:
                AuthChallengeObserver.getInstance().onAuthSuccess();
                AuthChallengeController controller = getViewController();
                if (controller != null) {
                    controller.finishAuthActivity();
                }
                break;
            default:
                break;
        }
    }

    private void setStatusText(Text status) {
        AuthChallengeController controller = getViewController();
        if (controller == null) {
            return;
        }
        // status must be non-null; each Text supplies both the color and the copy.
        controller.setStatusTextColor(status.getColor());
        controller.setStatusTextCopy(status.getCopy());
    }

    //endregion

    //region AuthChallengeActivity Event Callbacks

    void onAuthChallengeStart() {
        AuthChallengeController controller = getViewController();
        if (controller == null) {
            return;
        }

        if (authChallenge == null) {
            ButtonLog.warn(TAG, "Unable to start auth challenge activity - auth challenge is null");
            controller.finishAuthActivity();
            return;
        }
        setStatusText(authChallenge.getWebViewLoadingText());

        // SSO shows 1000 ms of progress before onProgressDelayComplete fires. OAuth2 loads the
        // auth URL at once. Any other type closes the screen.
        if (authChallenge.isSSOType()) {
            controller.showProgress(1000L);
        } else if (authChallenge.isOAuth2Type()) {
            controller.showProgress();
            controller.loadUrl(authChallenge.getAuthUrl());
        } else {
            ButtonLog.infoFormat("Unknown auth type: %s", authChallenge.getType());
            controller.finishAuthActivity();
        }
    }

    void onCancelButtonClick() {
        AuthChallengeController controller = getViewController();
        if (controller == null) {
            return;
        }
        // Closes without notifying the observer, so listeners hear nothing on cancel.
        controller.finishAuthActivity();
    }

    /**
     * Called when the postback command fails; shows the general error text while leaving the
     * screen open.
     */
    @Override
    public void onError() {
        AuthChallengeController controller = getViewController();
        if (controller != null) {
            controller.hideProgress();
        }

        handleAuthResult(AUTH_RESULT_ERROR);
    }

    void onProgressDelayComplete() {
        // Runs after the SSO progress delay; the listener receives the unchanged challenge.
        AuthChallengeObserver.getInstance().onSSOAuth(authChallenge);
    }

    /**
     * Null data counts as denied. Otherwise processing text is shown and the raw JSON is posted
     * with the meta source token, with this presenter receiving the outcome. With no meta, the
     * processing text stays up and nothing is posted.
     */
    void onSSOAuthResult(String jsonStringResultData) {
        AuthChallengeController controller = getViewController();
        if (controller == null) {
            return;
        }

        // A null result is treated as access denied.
        if (jsonStringResultData == null) {
            controller.hideProgress();
            handleAuthResult(AUTH_RESULT_DENIED);
            return;
        }

        if (authChallenge == null) {
            return;
        }

        setStatusText(authChallenge.getAuthProcessingText());

        if (metaInfo == null) {
            return;
        }

        AuthChallengePostbackCommand postbackCommand =
                new AuthChallengePostbackCommand(button.getApi(),
                                                 button.getStorage(),
                                                 authChallenge,
                                                 jsonStringResultData,
                                                 metaInfo.getSourceToken(),
                                                 this);
        button.getCommandExecutor().dispatchFirst(postbackCommand);
    }

    void onUrlLoadComplete(String url) {
        AuthChallengeController controller = getViewController();
        if (controller == null) {
            return;
        }

        // The overlay shown at page start is hidden on every finish, whether or not it is the
        // result page.
        controller.hideOverlayProgress();

        // Check if auth challenge is complete
        if (url != null && url.contains(authChallenge.getAuthResultUrl())) {
            controller.hideProgress();

            String authResult = extractAuthResult(url);
            handleAuthResult(authResult);
            return;
        }

        // Execute any customizations then show the WebView.
        if (authChallenge != null && authChallenge.getWebViewCustomizationScript() != null) {
            controller.executeScript(authChallenge.getWebViewCustomizationScript());
        }
        // Non-result pages are revealed after any customization script runs; the activity's
        // implementation delays the reveal by a second.
        controller.showWebView();
    }

    void onUrlLoadStart(String url) {
        AuthChallengeController controller = getViewController();
        if (controller == null) {
            return;
        }

        controller.showOverlayProgress();

        // Entering the processing URL hides the web view behind the processing text until a result
        // page loads.
        if (url != null && url.contains(authChallenge.getAuthProcessingUrl())) {
            setStatusText(authChallenge.getAuthProcessingText());
            controller.hideWebView();
        }
    }

    /**
     * Receives the postback reply, which is treated as an auth result value such as success or
     * denied; a null reply only hides the progress.
     */
    @Override
    public void onResult(String result) {
        AuthChallengeController controller = getViewController();
        if (controller != null) {
            controller.hideProgress();
        }
        handleAuthResult(result);
    }

    //endregion

}
