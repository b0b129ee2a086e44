/*
 * Finishes the activity when the terms dialog is cancelled, so a cancel closes the screen instead
 * of leaving it open with the terms unaccepted.
 */
package app.terms

import android.content.DialogInterface
import android.view.View
import flipboard.activities.FlipboardActivity

internal class TermsCancelListener(private val contentView: View, private val activity: FlipboardActivity) : DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface) {
        activity.finish()
    }
}
