/*
 * Builds a shareable item for a section link. Only the pair's first value is used, as the source
 * URL of a new "section" item with the stored title, and that item is passed with the section,
 * referrer and position to the default share-argument builder.
 */
package flipboard.util

import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.service.Section
import io.reactivex.functions.Consumer

internal class SectionLinkConsumer2<T> internal constructor(private val title: String, private val activity: FlipboardActivity, private val section: Section, private val referrer: String, private val position: Int) : Consumer<Pair<String, String>> {

    override fun accept(pair: Pair<String, String>) {
        val url = pair.first
        val feedItem = FeedItem()
        feedItem.sourceURL = url
        feedItem.type = "section"
        feedItem.title = title
        SocialActions.getDefaultedShareArgs(activity, feedItem, section, referrer, position)
    }
}
