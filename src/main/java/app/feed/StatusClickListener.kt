package app.feed

import android.view.View

/** Click listener which passes the clicked status item and its view to the action handler. */
class StatusClickListener(private val holder: StatusViewHolder, private val view: View) : View.OnClickListener {

    override fun onClick(view: View) {
        holder.actionHandler.onItemClick(holder.statusItem.item, this.view)
    }
}
