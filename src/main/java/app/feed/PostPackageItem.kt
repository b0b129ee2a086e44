/*
 * Turns a post feed item into the fields a package displays, reading every value once at
 * construction. The images come from postImages, which prefers the post's own croppable images
 * over the author's section image.
 */
package app.feed

import app.util.toNullIfBlank
import app.util.toNullIfEmpty
import flipboard.model.FeedItem
import flipboard.model.PostItem
import flipboard.model.ValidImage
import flipboard.model.ValidItem
import flipboard.model.ValidSectionLink

class PostPackageItem(item: PostItem<FeedItem>, size: ValidItem.Size, index: Int?, selectedFlag: Boolean) : FeedItemPackage<PostItem<FeedItem>>(item, size, index, selectedFlag) {

    override val authorName: String? = item.authorDisplayName?.toNullIfBlank()
    override val sectionLink: ValidSectionLink? = item.authorSectionLink
    override val subtitle: String? = item.excerpt
    /**
     * The title falls back from the author section link's title to the source domain, and a blank
     * value counts as missing; if both are missing, the title is null.
     */
    override val title: String? = sectionLink?.title?.toNullIfBlank() ?: item.sourceDomain?.toNullIfBlank()
    override val images: List<ValidImage>? = postImages(item)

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

    /** Return the images to show for the package. */
    private fun postImages(item: PostItem<FeedItem>): List<ValidImage>? {
        // Drops noCrop images and keeps at most three; if none remain, toNullIfEmpty gives null
        // and the author image is tried next. For example, five images with two noCrop give the
        // three croppable ones.
        item.images?.filter { !it.noCrop }?.take(3)?.toNullIfEmpty()?.let { return it }
        // A one-image list from the author section link; if neither source has an image, the
        // result is null.
        item.authorSectionLink?.image?.let { return listOf(it) }
        return null
    }
}
