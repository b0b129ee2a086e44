/*
 * Handles the email-check response in the login flow by choosing the next input step or showing an
 * invalid-email error.
 */
package flipboard.activities

import flipboard.model.flapresponse.CheckEmailResponse
import io.reactivex.functions.Consumer

internal class CheckEmailConsumer(private val activity: AccountLoginActivity) : Consumer<CheckEmailResponse> {
    override fun accept(checkEmailResponse: CheckEmailResponse) {
        // Cases are tried in order. A valid email moves to signup only when the activity is not
        // login-only. Any other response, including a valid email in login-only mode without code
        // 3109, puts the invalid-email error on the password field.
        when {
            !activity.loginOnly && checkEmailResponse.valid -> activity.setInputMode(AccountLoginStep.INPUT_PASSWORD_SIGNUP)
            // Error code 3109 switches to the login step
            checkEmailResponse.errorcode == 3109 -> activity.setInputMode(AccountLoginStep.INPUT_PASSWORD_LOGIN)
            else -> activity.passwordInputLayout.error = activity.validateErrorInvalidEmail
        }
    }
}
