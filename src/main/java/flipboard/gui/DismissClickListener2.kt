/*
 * On click, dismisses the dialog first and then runs the supplied action.
 */
package flipboard.gui

import android.view.View

internal class DismissClickListener2(private val dialog: ActionDialog, private val action: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dialog.dismiss()
        action()
    }
}
