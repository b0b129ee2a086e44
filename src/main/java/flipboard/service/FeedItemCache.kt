package flipboard.service

import android.util.LruCache
import flipboard.model.FeedItem

/**
 * The items the user opened last (detail, video, a section of an item), by id: the screen that opens reads its item
 * back from here rather than through the intent.
 */
object FeedItemCache {
    private const val MAX_ITEMS = 20

    private val items = LruCache<String, FeedItem>(MAX_ITEMS)

    fun cacheItem(item: FeedItem) {
        item.id?.let { items.put(it, item) }
    }

    /** The item of [id] opened lately, or null. */
    fun getItem(id: String?): FeedItem? = id?.let { items.get(it) }
}
