/*
 * Forwards any click on the given view to the action bar's flip button.
 */
package flipboard.gui.section

import android.view.View

internal class ActionBarClickListener(private val actionBar: ItemActionBar) : View.OnClickListener {

    override fun onClick(v: View) {
        actionBar.flipButton.performClick()
    }

}
