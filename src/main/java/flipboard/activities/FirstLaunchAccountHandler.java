/*
 * Handles the login result from the first-launch category picker. On success the activity is
 * marked as subscribed. A new account continues the first-launch flow on a posted task. An
 * existing account skips it: first launch is marked done and signed in, and the app restarts at
 * the launch screen. Failure clears the flag.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.service.FlipboardManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class FirstLaunchAccountHandler implements Function1<LoginResult, Unit> {

    final FirstLaunchCategoryPickerActivity activity;

    FirstLaunchAccountHandler(FirstLaunchCategoryPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(LoginResult result) {
        if (result.isSuccess()) {
            activity.subscribed = true;
            if (!result.isExistingAccount()) {
                FlipboardManager.getInstance().post(new DeferredActionRunnable(this));
            } else {
                FlipboardManager.getInstance().markFirstLaunchDone();
                FlipboardManager.getInstance().setSignedIn(true);
                FlipboardManager.getInstance().getPrefs().edit().remove("key_playstore_flipit_redirect").apply();
                Intent intent = LaunchActivity.intentFor(activity, "firstlaunch");
                // Clearing the task drops the picker and every screen beneath it, so back cannot
                // return to first launch.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        } else {
            activity.subscribed = false;
        }
        return null;
    }
}
