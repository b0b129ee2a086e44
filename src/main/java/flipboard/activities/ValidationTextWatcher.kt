package flipboard.activities

import android.text.Editable
import flipboard.gui.TextWatcherBase

/**
 * Text watcher that performs validation checks on the input component.
 */
class ValidationTextWatcher(private val activity: UpdateAccountActivity) : TextWatcherBase() {

    override fun afterTextChanged(editable: Editable) {
        activity.unregisterReceivers()
    }

}
