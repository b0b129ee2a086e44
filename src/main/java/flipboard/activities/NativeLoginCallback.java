package flipboard.activities;

import flipboard.model.UserInfo;
import flipboard.util.LoginManager;

class NativeLoginCallback extends LoginManager.UserInfoCallback {

    final ServiceLoginActivity activity;
    final FlipboardActivity callbackHolder;

    NativeLoginCallback(ServiceLoginActivity activity, FlipboardActivity callbackHolder) {
        this.activity = activity;
        this.callbackHolder = callbackHolder;
    }

    @Override
    public void onSuccess(UserInfo info) {
        activity.flipboardManager.postRunnable(new NativeLoginSuccessRunnable(this, info));
    }

    @Override
    public void onFailure(int code, int subcode, String message) {
        activity.flipboardManager.postRunnable(new NativeLoginFailureRunnable(this));
    }
}
