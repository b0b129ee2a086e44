/*
 * Text watcher for the existing-password field. It clears the field's error once non-blank text is
 * entered and shows the given message when the text is empty or only whitespace.
 */
package flipboard.activities

import android.text.Editable
import flipboard.gui.SimpleTextWatcher

class ErrorTextWatcher internal constructor(private val activity: ChangePasswordPanel, private val errorMessage: String) : SimpleTextWatcher() {
    override fun afterTextChanged(editable: Editable) {
        val text = editable.toString()
        activity.existingInputLayout.error = if (text.isNotBlank()) {
            null
        } else {
            errorMessage
        }
    }
}
