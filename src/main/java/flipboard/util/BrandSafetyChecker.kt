package flipboard.util

import android.net.Uri
import flipboard.gui.section.Group
import flipboard.model.Ad
import flipboard.model.BrandSafetyKeys
import flipboard.model.FeedItem
import flipboard.service.MetricsTracker
import io.reactivex.Completable

/**
 * Brand safety of ads: an ad that carries [BrandSafetyKeys] must not be shown next to items from a blocked domain or
 * whose title or excerpt matches a blocked keyword of the item's language.
 */
object BrandSafetyChecker {

    private val log = Logger.getLogger("brand_safety")

    /** Thrown by [checkItems] for the first item next to which [ad] must not show. */
    class UnsafeNeighborException(val item: FeedItem, val ad: Ad) :
            RuntimeException("Item ${item.id} is not brand safe for ad ${ad.ad_id}")

    /** Whether [item] may stand next to an ad with [keys]. */
    @JvmStatic
    fun isItemSafe(item: FeedItem, keys: BrandSafetyKeys): Boolean {
        val host = item.sourceURL?.let { Uri.parse(it).host }?.lowercase()
        if (host != null && keys.domains.any { host == it || host.endsWith(".$it") }) {
            return false
        }
        val text = listOfNotNull(item.title, item.strippedExcerptText).joinToString(" ")
        return text.isEmpty() || !keys.getRegexForLanguage(item.language ?: "en").matcher(text).find()
    }

    /** Completes when every one of [items] may stand next to [ad]; fails with [UnsafeNeighborException] otherwise. */
    @JvmStatic
    fun checkItems(items: List<FeedItem>, ad: Ad, keys: BrandSafetyKeys): Completable = Completable.fromAction {
        items.firstOrNull { !isItemSafe(it, keys) }?.let { throw UnsafeNeighborException(it, ad) }
    }

    /** Whether [item] may be placed in [group], whose ad (if any) has brand safety keys. */
    @JvmStatic
    fun isBrandSafeForGroup(item: FeedItem, group: Group): Boolean {
        val keys = group.ad?.brandSafetyKeys ?: return true
        return isItemSafe(item, keys)
    }

    /** Logs the items an ad was placed among, for checking brand safety reports. */
    @JvmStatic
    fun recordNeighbors(items: List<FeedItem>, adHolder: MetricsTracker.AdPlacement?) {
        if (adHolder != null) {
            log.info("ad %s placed among %s", adHolder.ad.ad_id, items.joinToString(",") { it.id ?: "?" })
        }
    }
}
