/*
 * Turns an audio feed item into the fields a package displays, reading every value once at
 * construction.
 */
package app.feed

import app.util.toNullIfBlank
import flipboard.model.AudioItem
import flipboard.model.FeedItem
import flipboard.model.ValidImage
import flipboard.model.ValidItem
import flipboard.model.ValidSectionLink

class AudioPackageItem(item: AudioItem<FeedItem>, size: ValidItem.Size, index: Int?, selectedFlag: Boolean) : FeedItemPackage<AudioItem<FeedItem>>(item, size, index, selectedFlag) {

    val itemId: String? = item.id
    override val sectionLink: ValidSectionLink? = item.authorSectionLink
    override val authorName: String? = item.authorDisplayName?.toNullIfBlank()
    override val subtitle: String? = item.description
    /**
     * Falls back from the author section link title to the source domain, treating blank values as
     * missing.
     */
    override val title: String? = sectionLink?.title?.toNullIfBlank() ?: item.sourceDomain?.toNullIfBlank()
    /**
     * A one-image list holding the album art, or null when the item has no art.
     */
    override val images: List<ValidImage>? = item.albumArtImage?.let { listOf(it) }

    private val sourceDomain: String? = item.sourceDomain
    /**
     * Fixed to true for every audio item, unlike isSelected, which depends on content quality.
     */
    override val selected: Boolean = true
    override val isSelected: Boolean = item.contentQuality == "high"
    override val targetLink: ValidSectionLink? = item.topicSectionLink
    /**
     * Joins artist and title with " - " and skips nulls: "A" and "B" give "A - B", a title of "B"
     * alone gives "B", and two nulls give an empty string.
     */
    override val sourceUrl: String = listOfNotNull(item.artist,item.title).joinToString(" - ")
}
