/*
 * Turns a long click on any attached view into the owner's performLongClick, returning its result.
 */
package flipboard.gui.section.item

import android.view.View

internal class ItemLongClickForwarder(private val owner: PostTabletItemView) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        return owner.performLongClick()
    }
}
