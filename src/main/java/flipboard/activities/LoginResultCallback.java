/*
 * Receives the server's answer to a token login. A successful answer goes to the login activity;
 * an unsuccessful one throws with the server's error message. Errors show a generic login error
 * dialog, but only while the activity is resumed.
 */
package flipboard.activities;

import app.resources.StringIds;
import app.rx.ImageSubscriber;
import flipboard.model.UserInfo;
import flipboard.service.DialogHelper;

class LoginResultCallback extends ImageSubscriber<UserInfo> {

    final ServiceLoginCallbacks owner;

    LoginResultCallback(ServiceLoginCallbacks owner) {
        this.owner = owner;
    }

    @Override
    public void onNext(UserInfo info) {
        if (info.success) {
            owner.activity.onSocialLoginSuccess(info);
        } else {
            throw new RuntimeException(info.errormessage);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (owner.activity.isResumed()) {
            DialogHelper.showErrorDialog(owner.activity,
                    owner.activity.getString(StringIds.generic_login_err_title),
                    owner.activity.getString(StringIds.generic_login_err_msg),
                    true);
        }
    }
}
