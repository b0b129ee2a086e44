/*
 * Click listener that dismisses the wrapped dialog first, then runs the given action.
 */
package flipboard.gui

import android.view.View

private class DismissClickListener(private val dialog: ActionDialog, private val action: () -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dialog.dismiss()
        action()
    }
}
