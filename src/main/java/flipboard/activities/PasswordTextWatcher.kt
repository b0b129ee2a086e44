/*
 * Validates the password after each edit and sets the resulting error, or null to clear it.
 */
package flipboard.activities

import android.text.Editable
import flipboard.gui.SimpleTextWatcher
import flipboard.service.Config

class PasswordTextWatcher internal constructor(private val activity: AccountLoginActivity) : SimpleTextWatcher() {
    override fun afterTextChanged(s: Editable) {
        val text = s.toString()
        val error: String? = when {
            text.isBlank() -> activity.validateErrorRequired
            // The length check applies only when the current step enforces it; with a configured
            // minimum of 6, "abc" fails, while blank text reports required first.
            activity.viewModel.step.enforcePasswordCharacterLimit && text.length < Config.getConfig().PasswordMinLength ->
                activity.validateErrorPasswordLength
            else -> null
        }
        activity.passwordInputLayout.error = error
    }
}
