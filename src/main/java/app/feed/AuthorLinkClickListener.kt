package app.feed

import android.view.View

/** Click listener which passes the author section link of the status item, if any, to the action handler. */
class AuthorLinkClickListener(private val holder: StatusViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        holder.statusItem.item.authorSectionLink?.let {
            holder.actionHandler.onSectionLinkClick(it)
        }
    }
}
