/*
 * Base for API callbacks that need to send the user back through a service login. scheduleRelogin
 * posts a ReloginRunnable to the main thread, and that runnable later asks createLoginFragment for
 * an in-app fragment. Subclasses only supply the activity it is shown in.
 */
package flipboard.service;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import flipboard.activities.FacebookAuthenticateFragment;
import flipboard.activities.FlipboardActivity;

import java.util.Map;

public abstract class ServiceReloginHost implements FlapClient.ApiCallback<Map<String, Object>> {

    abstract protected FlipboardActivity getActivity();

    public void scheduleRelogin(final String serviceName, final String errorMessage) {
        FlipboardManager.getInstance().postOnMainThread(new ReloginRunnable(this, serviceName, errorMessage));
    }

    /**
     * Builds a relogin fragment that requests publish permissions and calls back to this host with
     * the error message. Any other service gets null, which makes ReloginRunnable fall back to
     * ServiceLoginActivity.
     */
    Fragment createLoginFragment(String serviceName, String errorMessage) {
        Fragment loginFragment = null;

        // only provide a replacement relogin for facebook currently
        if ("facebook".equals(serviceName)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("fragmentAction",
                    FacebookAuthenticateFragment.FacebookAuthAction.RELOGIN_TO_FACEBOOK_SERVICE);
            bundle.putSerializable("errorMessage", errorMessage);
            bundle.putBoolean("requestingPublishPermissions", true);
            FacebookAuthenticateFragment facebookFragment = new FacebookAuthenticateFragment();
            facebookFragment.setArguments(bundle);
            facebookFragment.setCallback(this, errorMessage);
            loginFragment = facebookFragment;
        }

        return loginFragment;
    }

}
