package flipboard.activities;

import android.app.Activity;

import app.util.Observer;
import flipboard.service.FlipboardManager;

/** Answers the linking of the Facebook account: the screen closes once linked when asked to, else a retry is allowed. */
class SocialLoginCallback implements Observer<FlipboardManager, FlipboardManager.LoginResult, Object> {
    final FacebookAuthenticateFragment fragment;

    SocialLoginCallback(FacebookAuthenticateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void update(FlipboardManager manager, FlipboardManager.LoginResult result, Object arg) {
        Activity activity = fragment.getActivity();
        if (result != FlipboardManager.LoginResult.SUCCEEDED) {
            fragment.handled.set(false);
        } else if (activity != null && fragment.finishActivityOnComplete) {
            activity.finish();
        }
    }
}
