/*
 * On click, opens the author section of the holder's current item through the handler; a missing
 * item, a missing author link or a null from toValidSectionLink makes the click do nothing.
 */
package app.feed

import android.view.View
import flipboard.model.toValidSectionLink

internal class AuthorClickListener(private val holder: SectionItemBinder, private val handler: PackageActionHandler.ItemActions, private val view: View) : View.OnClickListener {
    override fun onClick(view: View) {
        holder.item?.authorSectionLink?.toValidSectionLink()?.let { handler.onSectionLinkClick(it) }
    }
}
