/*
 * Forwards a click on any view it is attached to into the target view's own click handling.
 */
package flipboard.gui.section

import android.view.View

class ViewClickDelegate(private val target: View) : View.OnClickListener {
    override fun onClick(view: View) {
        target.performClick()
    }
}
