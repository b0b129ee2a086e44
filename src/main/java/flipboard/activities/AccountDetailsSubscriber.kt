/*
 * Observer for the account-details submission: on completion it logs a successful first-launch
 * exit for the details step, clears the pending-details flag and finishes the activity; on error
 * it finishes the same way without logging.
 */
package flipboard.activities

import app.util.rx.ObserverAdapter
import flipboard.model.UserInfo
import flipboard.service.FlipboardManager
import flipboard.toolbox.usage.UsageEvent

class AccountDetailsSubscriber(private val activity: AccountLoginActivity) : ObserverAdapter<UserInfo>() {
    override fun onComplete() {
        UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.firstlaunch)
                .set(UsageEvent.CommonEventData.type, AccountSetupStep.DETAILS_INPUT.usageName)
                .set(UsageEvent.CommonEventData.success, 1)
                .submit()
        val editor = FlipboardManager.instance.prefs.edit()
        // Cleared here because the sign-in path sets it true before showing the details form.
        editor.putBoolean("pref_pending_account_details", false)
        editor.apply()
        activity.finishWithResult(false)
    }

    override fun onError(e: Throwable) = activity.finishWithResult(false)
}
