/*
 * Text watcher that reruns the SubmitStateUpdater after every edit, so the submit state tracks the
 * field.
 */
package flipboard.activities

import android.text.Editable
import flipboard.gui.SimpleTextWatcher

class SubmitWatcher internal constructor(private val submitter: SubmitStateUpdater) : SimpleTextWatcher() {
    override fun afterTextChanged(s: Editable) {
        submitter()
    }
}
