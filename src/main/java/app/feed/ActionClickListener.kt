package app.feed

import android.view.View

internal class ActionClickListener(private val holder: SectionItemBinder, private val handler: ItemActions, private val view: View) : View.OnClickListener {
    override fun onClick(view: View) {
        handler.onActionClicked(holder.item, view, this.view)
    }
}
