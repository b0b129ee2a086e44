/*
 * Returns the item's text with HTML stripped, or null when text is null.
 */
package flipboard.model

import app.util.WebUtils

internal class FeedItemPlainTextClosure2(val feedItem: FeedItem) : Function0<String?> {

    override fun invoke(): String? = feedItem.text?.let { WebUtils.stripHtml(it) }
}
