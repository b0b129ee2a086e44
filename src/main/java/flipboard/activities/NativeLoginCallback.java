/*
 * Bridges the native login network callback to the login screen. Success and error each post a
 * runnable through the manager, which dismisses the progress dialog and reports the outcome. The
 * error's code, subcode and message are not used.
 */
package flipboard.activities;

import flipboard.model.UserInfo;
import flipboard.service.FlapClient;

class NativeLoginCallback extends FlapClient.UserInfoCallback {

    final ServiceLoginActivity activity;
    final FlipboardActivity callbackHolder;

    NativeLoginCallback(ServiceLoginActivity activity, FlipboardActivity callbackHolder) {
        this.activity = activity;
        this.callbackHolder = callbackHolder;
    }

    @Override
    public void onSuccess(UserInfo info) {
        activity.flipboardManager.post(new NativeLoginSuccessRunnable(this, info));
    }

    @Override
    public void onError(int code, int subcode, String message) {
        activity.flipboardManager.post(new NativeLoginFailureRunnable(this));
    }
}
