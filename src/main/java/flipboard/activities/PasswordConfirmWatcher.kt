/*
 * After each edit, enables the next button and colors it colorWhite or colorWhite30 depending on
 * the field errors.
 */
package flipboard.activities

import android.text.Editable
import flipboard.gui.SimpleTextWatcher

class PasswordConfirmWatcher internal constructor(private val activity: AccountLoginActivity) : SimpleTextWatcher() {
    override fun afterTextChanged(s: Editable) {
        // When the view model's step equals the activity's input mode only the username/email
        // error counts; otherwise the password error must also be clear.
        val canSubmit = if (activity.viewModel.step == activity.inputMode) {
            activity.usernameOrEmailInputLayout.error == null
        } else {
            activity.usernameOrEmailInputLayout.error == null && activity.passwordInputLayout.error == null
        }
        activity.emailNextButton.isEnabled = canSubmit
        activity.emailNextButton.setTextColor(if (canSubmit) activity.colorWhite else activity.colorWhite30)
    }
}
