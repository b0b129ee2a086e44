/*
 * Validates the username-or-email field after each edit: blank text gets the required error, text
 * matching neither an email nor the username pattern gets the invalid-email error.
 */
package flipboard.activities

import android.text.Editable
import android.util.Patterns
import flipboard.gui.SimpleTextWatcher
import flipboard.gui.UsernameEditText

class EmailTextWatcher internal constructor(private val activity: AccountLoginActivity) : SimpleTextWatcher() {
    override fun afterTextChanged(s: Editable) {
        val text = s.toString()
        // Only a real change updates lastEmail and refreshes the input mode, so a repeated
        // callback with the same text does nothing extra.
        if (activity.viewModel.lastEmail != text) {
            activity.viewModel.lastEmail = text
            activity.setInputMode(activity.inputMode)
        }
        val error = when {
            text.isBlank() -> activity.validateErrorRequired
            !(Patterns.EMAIL_ADDRESS.matcher(text).matches() || UsernameEditText.pattern.matcher(text).matches()) ->
                activity.validateErrorInvalidEmail
            else -> null
        }
        activity.usernameOrEmailInputLayout.error = error
    }
}
