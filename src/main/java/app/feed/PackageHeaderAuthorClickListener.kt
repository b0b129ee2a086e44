package app.feed

import android.view.View

/** Opens the author of the package header (its section link) through the holder's action handler. */
internal class PackageHeaderAuthorClickListener(private val holder: PackageHeaderViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        holder.packageHeader.authorSectionLink?.let { holder.actionHandler.onSectionLinkClick(it) }
    }
}
