/*
 * Opens the author's section from the item's author link on click, launching it with the
 * attribution's context.
 */
package flipboard.gui.section

import android.view.View
import flipboard.model.FeedItem

internal class AuthorSectionLinkClickListener(
        private val attribution: ItemActionBarAttribution,
        private val items: List<FeedItem>
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Acts only when exactly one item is held; otherwise, or without a link, nothing happens.
        if (items.size == 1) {
            items.firstOrNull()?.authorSectionLink?.let { authorSectionLink ->
                SectionLauncher.factory.fromFeedLink(authorSectionLink).launch(attribution.context, "layout")
            }
        }
    }
}
