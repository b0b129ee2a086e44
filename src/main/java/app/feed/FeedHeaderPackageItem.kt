/*
 * Cover item of the feed header view type, with flags for showing the cover and the author.
 */
package app.feed

import flipboard.model.FeedItem
import flipboard.model.SectionCoverItem

class FeedHeaderPackageItem(coverItem: SectionCoverItem<FeedItem>, val showCover: Boolean, val showAuthor: Boolean) : AbstractCoverItem(FeedAdapter.Companion.ViewType.FEED_HEADER_PACKAGE, coverItem)
