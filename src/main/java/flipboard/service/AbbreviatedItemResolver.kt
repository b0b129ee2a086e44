/*
 * Replaces abbreviated feed items with fuller known ones. An item that has an id but no type
 * counts as abbreviated and is swapped for the entry with that id in itemsById. When no entry
 * matches, the item passes through unchanged and is only logged.
 */
package flipboard.service

import android.util.Log
import flipboard.model.FeedItem
import flipboard.util.Logger
import io.reactivex.functions.Function

internal class AbbreviatedItemResolver(
        private val itemsById: Map<String?, FeedItem?>,
        private val sequence: Long
) : Function<FeedItem, FeedItem> {

    override fun apply(feedItem: FeedItem): FeedItem {
        var resolvedItem = feedItem
        val itemId = feedItem.id
        if (itemId != null && feedItem.type == null) {
            val existingItem = itemsById[itemId]
            if (existingItem != null) {
                // The stored item is changed in place to take the incoming sectionID, so the
                // shared map entry carries it from now on.
                existingItem.sectionID = feedItem.sectionID
                resolvedItem = existingItem
            } else {
                val logger = FeedUpdater.log
                if (logger.isEnabled) {
                    Log.d(if (logger == Logger.MAIN) Logger.logTag else Logger.logTag + ": " + logger.name,
                            "[" + sequence + "]     couldn't find existing item match for abbreviated item (" + itemId + ")")
                }
            }
        }
        return resolvedItem
    }
}
