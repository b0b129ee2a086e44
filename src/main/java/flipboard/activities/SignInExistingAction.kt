/*
 * Runs after sign-in credentials are saved: existing users finish the login activity with success,
 * new users get the details form.
 */
package flipboard.activities

import flipboard.service.FlipboardManager

internal class SignInExistingAction(private val outer: SignInResultListener, private val existing: Boolean) : Function0<Unit> {

    override fun invoke() {
        if (existing) {
            outer.activity.finishWithResult(true)
        } else {
            val editor = FlipboardManager.instance.prefs.edit()
            // Marks details as pending until the details subscriber clears the flag.
            editor.putBoolean("pref_pending_account_details", true)
            editor.apply()
            outer.activity.showDetailsInput()
            outer.activity.emailNextButton.showContent()
        }
    }
}
