/*
 * Turns an album feed item into the fields a package displays, reading every value once at
 * construction.
 */
package app.feed

import app.util.toNullIfBlank
import flipboard.model.AlbumItem
import flipboard.model.FeedItem
import flipboard.model.ValidImage
import flipboard.model.ValidItem
import flipboard.model.ValidSectionLink

class AlbumPackageItem(item: AlbumItem<FeedItem>, size: ValidItem.Size, index: Int?, selectedFlag: Boolean) : FeedItemPackage<AlbumItem<FeedItem>>(item, size, index, selectedFlag) {

    override val authorName: String? = item.authorDisplayName?.toNullIfBlank()
    override val sectionLink: ValidSectionLink? = item.authorSectionLink
    override val subtitle: String? = item.description
    /**
     * The title falls back from the author section link's title to the source domain, and a blank
     * value counts as missing; if both are missing, the title is null.
     */
    override val title: String? = sectionLink?.title?.toNullIfBlank() ?: item.sourceDomain?.toNullIfBlank()
    /**
     * Keeps at most the first three images.
     */
    override val images: List<ValidImage>? = item.images.take(3)

    private val sourceDomain: String? = item.sourceDomain
    /**
     * Starts false and only this class can change it; isSelected comes from content quality
     * instead.
     */
    override var selected: Boolean = false
        private set
    override val isSelected: Boolean = item.contentQuality == "high"
    override val targetLink: ValidSectionLink? = item.topicSectionLink
    override val sourceUrl: String? = item.title
}
