/*
 * Watches a feed's scrolling for two jobs. When scrolling stops, it saves the reading position. As
 * ads scroll into view, it accounts for them. All of this reads and writes shared state on the
 * PackageActionHandler it was given: saved positions, visible items, lastAdPosition and the usage
 * trackers.
 */
package app.feed

import android.support.v7.widget.RecyclerView
import app.usage.UsageEvents
import flipboard.model.FeedItem
import flipboard.service.MetricsTracker

class AdScrollListener internal constructor(private val fragment: PackageActionHandler) : RecyclerView.OnScrollListener() {

	override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
		if (newState == RecyclerView.SCROLL_STATE_IDLE) {
			if (fragment.shouldSavePosition) {
				val feedAdapter = fragment.feedAdapter
				fragment.firstItemIndex = feedAdapter.firstItemIndex()
				fragment.visibleItems = feedAdapter.getVisibleItems(5)
				val item = feedAdapter.findVisibleContentItem()?.item
				// The entry is set to null when no visible content item is found, which replaces
				// any id saved earlier for this section.
				fragment.trackers.savedItemIds[fragment.section] = item?.id
				if (item != null) {
					PackageActionHandler.logger.debug { "[${fragment.section.title}] save position at item: ${item.id} - ${(item.legacyItem as FeedItem).title}" }
				}
			}
		}
	}

	override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
		if (dy > 0) {
			// Only downward scrolls reach here, and firstVisibleItem holds the last visible
			// adapter position.
			val firstVisibleItem = fragment.layoutManager.findLastVisibleItemPosition()
			if (firstVisibleItem > fragment.lastAdPosition) {
				fragment.adManager.getPlacedAdsInRange(fragment.lastAdPosition, false, firstVisibleItem, true).values.forEach {
					val tracker = fragment.trackers.usageTrackers[fragment.section]
					if (tracker != null) {
						// Only an ad handled while the tracker's count is zero posts an event.
						// With two ads in range, the first posts and raises the count to 1, and
						// the second does not.
						if (tracker.getViewCount() == 0) {
							val position = fragment.getAdIndex(it)
							UsageEvents.postAdEvent(fragment.section, position, 0, it.ad)
						}
						tracker.incrementViewCount()
					}
					if (it.ad.ad_type == "no-ad") {
						fragment.adManager.trackImpression(it.ad, it.ad.impression_tracking_urls, MetricsTracker.AdEventType.SKIPPED)
					}
				}
				fragment.lastAdPosition = firstVisibleItem
				fragment.clearAds()
			}
			fragment.firstVisiblePosition = fragment.layoutManager.findFirstVisibleItemPosition()
		}
	}

}
