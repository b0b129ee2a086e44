/*
 * Receives the results of a third-party sign-in flow for the login screen. On success it exchanges
 * the token and secret for a user login on an IO thread, and a LoginResultCallback takes the
 * result. An error shows a dialog, but only while the screen is resumed. addBackPressedListener
 * shows an aborted-sign-in toast and closes the screen.
 */
package flipboard.activities;

import app.resources.StringIds;
import flipboard.gui.StatusToast;
import flipboard.service.DialogHelper;
import flipboard.service.FlipboardManager;
import flipboard.service.auth.SignInResultListener;
import flipboard.util.LoginManager.SignInService;
import io.reactivex.schedulers.Schedulers;

class ServiceLoginCallbacks implements SignInResultListener {

    final ServiceLoginActivity activity;

    ServiceLoginCallbacks(ServiceLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSignInSuccess(String serviceId, String token, String secret, String extra) {
        // The service id and extra arguments are unused; the activity's own service name is sent
        // instead.
        FlipboardManager.getInstance().getFlapClient2().getClient().loginServiceWithToken(activity.serviceName, token, secret).subscribeOn(Schedulers.io()).subscribe(new LoginResultCallback(this));
    }

    @Override
    public void onSignInError(String serviceId, String message, String detail) {
        if (activity.isResumed()) {
            DialogHelper.showErrorDialog(activity, activity.getString(StringIds.generic_login_err_title), message, true);
        }

    }

    @Override
    public void addBackPressedListener(SignInService service) {
        new StatusToast(activity).showError(activity.getResources().getString(StringIds.google_sign_in_error_aborted));
        activity.finish();
    }
}
