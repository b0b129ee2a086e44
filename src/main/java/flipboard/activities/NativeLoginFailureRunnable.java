/*
 * Ends a failed native login by dismissing the dialog tagged authenticating and showing a failure
 * toast. The tag must match the one the progress dialog was shown with.
 */
package flipboard.activities;

import app.resources.StringIds;
import flipboard.service.DialogHelper;

class NativeLoginFailureRunnable implements Runnable {

    final NativeLoginCallback owner;

    NativeLoginFailureRunnable(NativeLoginCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DialogHelper.dismissDialog(owner.callbackHolder, "authenticating");
        owner.activity.getToastHelper().showFailure(owner.activity.getString(StringIds.native_sign_in_progress_login_failed));
    }
}
