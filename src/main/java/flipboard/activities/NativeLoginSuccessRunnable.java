/*
 * Completes a successful native login: it dismisses the authenticating dialog, shows a success
 * toast, hands the user info to the activity and logs the service name.
 */
package flipboard.activities;

import app.resources.StringIds;
import flipboard.model.UserInfo;
import flipboard.service.DialogHelper;

class NativeLoginSuccessRunnable implements Runnable {

    final NativeLoginCallback owner;
    final UserInfo info;

    NativeLoginSuccessRunnable(NativeLoginCallback owner, UserInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        DialogHelper.dismissDialog(owner.callbackHolder, "authenticating");
        owner.activity.getToastHelper().showProgress(owner.activity.getString(StringIds.native_sign_in_progress_login_succeeded));
        // Passes info.get() rather than info itself, as the web login path does.
        owner.activity.onSocialLoginSuccess(info.get());
        ServiceLoginActivity.log.info("native login, service: %s", owner.activity.serviceName);
    }
}
