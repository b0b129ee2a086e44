/*
 * Action that calls showContent on the activity's email next button.
 */
package flipboard.activities

import io.reactivex.functions.Action

internal class LoginRunnable(private val activity: AccountLoginActivity) : Action {
    override fun run() {
        activity.emailNextButton.showContent()
    }
}
