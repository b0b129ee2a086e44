package flipboard.activities

import flipboard.model.flapresponse.CheckUsernameResponse
import io.reactivex.functions.Consumer

/**
 * A username that is not taken cannot be signed in to: it is reported as an invalid e-mail address. A taken one
 * belongs to an account, so the screen asks for its password.
 */
internal class CheckUsernameConsumer(private val activity: AccountLoginActivity) : Consumer<CheckUsernameResponse> {
    override fun accept(response: CheckUsernameResponse) {
        if (response.valid) {
            activity.passwordInputLayout.error = activity.validateErrorInvalidEmail
        } else {
            activity.setInputMode(AccountLoginStep.INPUT_PASSWORD_LOGIN)
        }
    }
}
