/*
 * Adapts a no-argument lambda to a dialog cancel listener and ignores the dialog passed in.
 */
package flipboard.gui

import android.content.DialogInterface

internal class CancelCallback(private val callback: () -> Unit) : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface?) {
        callback()
    }

}
