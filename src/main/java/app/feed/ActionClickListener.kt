/*
 * On click, passes the holder's current item, the clicked view and the stored view to
 * onOverflowClick; without an item it does nothing.
 */
package app.feed

import android.view.View

internal class ActionClickListener(private val holder: SectionItemBinder, private val handler: PackageActionHandler.ItemActions, private val view: View) : View.OnClickListener {
    override fun onClick(view: View) {
        holder.item?.let { handler.onOverflowClick(it, view, this.view) }
    }
}
