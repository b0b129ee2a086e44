/*
 * Adapts a video item into feed package display data, deriving each field from the item once at
 * construction.
 */
package app.feed

import flipboard.model.FeedItem
import flipboard.model.ValidItem
import flipboard.model.VideoItem
import app.util.toNullIfBlank

class VideoItemData(
		item: VideoItem<FeedItem>,
		size: ValidItem.Size,
		rating: Int?,
		isRead: Boolean
) : FeedItemPackage<VideoItem<FeedItem>>(
		item, size, rating, isRead
) {

	override val sourceUrl: String? = item.title
	/**
	 * No image gives null, and a noCrop image also gives null rather than a one-image list.
	 */
	override val images = item.image?.let { if (it.noCrop) null else listOf(it) }
	override val isSelected = item.contentQuality == "high"
	override val authorName = item.authorDisplayName?.toNullIfBlank()
	override val sectionLink = item.authorSectionLink
	/**
	 * Uses the author link's title if it is not blank, otherwise a non-blank source domain,
	 * otherwise null.
	 */
	override val title = sectionLink?.title?.toNullIfBlank() ?: item.sourceDomain?.toNullIfBlank()
	private val sourceDomain = item.sourceDomain
	override val targetLink = item.topicSectionLink
	override val isFollowable = true
	override var subtitle: String? = null
		private set

}
