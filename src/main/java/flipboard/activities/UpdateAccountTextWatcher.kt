/*
 * Text watcher that unregisters the activity's receivers after every text change, whatever the new
 * text is.
 */
package flipboard.activities

import android.text.Editable
import flipboard.gui.SimpleTextWatcher

class UpdateAccountTextWatcher internal constructor(private val activity: UpdateAccountActivity) : SimpleTextWatcher() {
    override fun afterTextChanged(editable: Editable) {
        activity.unregisterReceivers()
    }
}
