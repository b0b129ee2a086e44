/*
 * RxJava map step for observeItemsFromDisk that reads a section's cached items through
 * ItemCache.readItems.
 */
package flipboard.io

import io.reactivex.functions.Function
import flipboard.model.FeedItem
import flipboard.service.Section

internal object SectionItemsMapper : Function<Section, List<FeedItem>> {

    override fun apply(section: Section): List<FeedItem> {
        return ItemCache.readItems(section)
    }
}
