/*
 * Submit action for the login form that moves focus to an empty input.
 */
package flipboard.activities

internal class LoginSubmitAction(private val activity: AccountLoginActivity) : () -> Unit {
    override fun invoke() {
        activity.focusEmptyInput()
    }
}
