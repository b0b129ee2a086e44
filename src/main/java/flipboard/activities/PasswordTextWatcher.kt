package flipboard.activities

import android.text.Editable
import flipboard.gui.SimpleTextWatcher
import flipboard.service.ConfigStore

class PasswordTextWatcher internal constructor(private val activity: AccountLoginActivity) : SimpleTextWatcher() {
    override fun afterTextChanged(s: Editable) {
        val text = s.toString()
        val error: String? = when {
            text.isBlank() -> activity.validateErrorRequired
            activity.viewModel.step.enforcePasswordCharacterLimit && text.length < ConfigStore.getConfig().passwordMinLength ->
                activity.validateErrorPasswordLength
            else -> null
        }
        activity.passwordInputLayout.error = error
    }
}
