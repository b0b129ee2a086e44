/*
 * Returns the item's title with HTML stripped, or null when title is null.
 */
package flipboard.model

import app.util.WebUtils

internal class FeedItemStrippedTitleClosure2(val feedItem: FeedItem) : Function0<String?> {

    override fun invoke(): String? = feedItem.title?.let { WebUtils.stripHtml(it) }
}
