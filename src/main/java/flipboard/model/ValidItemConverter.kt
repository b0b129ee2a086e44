/*
 * Converts raw FeedItem objects into typed ValidItem models and rejects any item that lacks the
 * fields its kind needs. toValidItem is the entry point: it dispatches on the item's type string
 * to build one concrete subtype, and then wraps clickable results in a NativeAdItem when ad data
 * is present. Every branch starts from the shared fields built by getValidCore and the author data
 * built by getAuthor. A missing required field makes the whole conversion return null. Nested
 * items, such as activity targets, group members and post videos, go back through toValidItem
 * recursively.
 */
package flipboard.model

import app.util.toNullIfBlank
import app.util.toNullIfEmpty
import flipboard.util.reportException

const val CONTENT_QUALITY_DEFAULT = "default"

/**
 * Returns null only when the item has no id. A dateCreated of zero or less is stored as null, so 0
 * never stands in for a real date.
 */
fun FeedItem.getValidCore(): ItemCore<FeedItem>? {
    val id = this.id ?: return null
    return ItemCore(
            id,
            this,
            this.service,
            this.dateCreated.let {
                if (it > 0) it else null
            },
            this.contentQuality ?: CONTENT_QUALITY_DEFAULT,
            this.displaySize?.let { size ->
                size.toValidItemSize()
            },
            this.sourceDomain,
            this.topicSectionLink?.toValidSectionLink()
    )
}

@Suppress("DEPRECATION")
fun FeedItem.toValidItem(): ValidItem<FeedItem>? {
    // These are copied into locals so the null check below can smart-cast them, which a property
    // read might not allow.
    val clickTrackingUrls = clickTrackingUrls
    val flintAd = flintAd

    val item = this.toValidItemIgnoringAds() ?: return null
    return when {
        // Only clickable items get the ad wrapper; a non-clickable item with ad data is returned
        // without it.
        flintAd != null && item is ValidClickableItem -> {
            NativeAdItem(item, flintAd, clickValue, clickTrackingUrls ?: listOf())
        }
        else -> item
    }
}

// Private, implementation details only for the FeedItem.toValidItem() method.
private fun FeedItem.toValidItemIgnoringAds(): ValidItem<FeedItem>? {
    // In every branch, `?: return null` exits this whole function, so a single missing required
    // field discards the item.
    return when (this.type) {
        "album" -> {
            // Only child items that are images and convert to valid images count. Zero remaining
            // images rejects the album.
            AlbumItem(
                core = getValidCore() ?: return null,
                author = getAuthor(),
                title = this.strippedTitle?.toNullIfBlank() ?: return null,
                description = this.description?.toNullIfBlank(),
                images = items
                        ?.filter(FeedItem::isImage)
                        ?.map { it.image }
                        ?.mapNotNull { it?.toValidImage() }
                        ?.toNullIfEmpty() // Don't want any flat-out empty albums.
                        ?: return null,
                sourceUrl = this.sourceURL ?: return null
            )
        }
        "audio" -> {
            // Despite its name, this holds a FeedItem: the item itself if it has a non-blank audio
            // URL, otherwise the first inline item, and only if that one has an audio URL. Title
            // and artist come from the chosen item, while postedBy and description come from this
            // one.
            val audioUrl = if (this.audioURL?.isNotBlank() == true) this else inlineItems?.firstOrNull()?.takeIf { it.audioURL?.isNotBlank() == true }
            AudioItem(
                    core = getValidCore() ?: return null,
                    author = getAuthor(),
                    mediaUrl = audioUrl?.audioURL ?: return null,
                    title = audioUrl.strippedTitle?.toNullIfBlank(),
                    artist = audioUrl.artist?.toNullIfBlank(),
                    postedBy = postedBy?.toNullIfBlank(),
                    description = description?.toNullIfBlank(),
                    albumArtImage = albumArtImage?.toValidImage()
            )
        }
        "image" -> {
            ImageItem(
                    core = getValidCore() ?: return null,
                    sourceUrl = sourceURL ?: return null,
                    image = availableImage?.toValidImage() ?: return null,
                    title = title ?: primaryItem.plainText ?: strippedExcerptText ?: urls?.firstOrNull(),
                    author = getAuthor(),
                    adMetricValues = adMetricValues?.toValidAdMetrics()
            )
        }
        "section" -> {
            // A missing source URL falls back to a fixed default instead of rejecting the item.
            SectionLinkItem(
                    core = getValidCore() ?: return null,
                    sourceUrl = sourceURL ?: "https://flipboard.com",
                    title = title ?: return null,
                    sectionLink = detailSectionLink?.toValidSectionLink() ?: return null,
                    feedType = section?.feedType,
                    image = section?.tileImage?.toValidImage(),
                    author = getAuthor()
            )
        }
        "sectionCover" -> {
            SectionCoverItem(
                    core = getValidCore() ?: return null,
                    sectionId = section?.remoteid ?: return null,
                    title = title ?: return null,
                    image = section?.tileImage?.toValidImage(),
                    description = description,
                    author = getAuthor()
            )
        }
        "post" -> {
            // A post with any similar items becomes a roundup; both kinds need a post core with a
            // non-blank title.
            if (this.similarItems.isNullOrEmpty()) {
                PostItem(
                        core = getValidCore() ?: return null,
                        sourceUrl = sourceURL ?: return null,
                        author = getAuthor(),
                        postItemCore = getPostItemCore() ?: return null
                )
            } else {
                RoundupItem(
                        core = getValidCore() ?: return null,
                        author = getAuthor(),
                        postItemCore = getPostItemCore() ?: return null,
                        sourceUrl = sourceURL ?: return null
                )
            }
        }
        "status" -> {
            StatusItem(
                    core = getValidCore() ?: return null,
                    sourceUrl = sourceURL,
                    text = text?.takeIf { it.isNotBlank() } ?: return null,
                    sectionLinks = sectionLinks?.mapNotNull { it.toValidSectionLink() } ?: listOf(),
                    author = getAuthor(),
                    style = style
            )
        }
        "activity" -> {
            ActivityItem(
                    core = getValidCore() ?: return null,
                    author = getAuthor(),
                    refersTo = refersTo?.toValidItem() ?: return null
            )
        }
        "video" -> {
            val url = sourceURL ?: return null
            // The domain must equal "youtube.com" exactly, and a YouTube item needs no h264 URL.
            // Any other domain is rejected when it has no h264 URL.
            when (sourceDomain) {
                "youtube.com" -> {
                    VideoYoutubeItem(
                            core = getValidCore() ?: return null,
                            title = title ?: return null,
                            image = posterImage?.toValidImage(),
                            author = getAuthor(),
                            youtubeUrl = url
                    )
                }
                else -> {
                    VideoUrlItem(
                            core = getValidCore() ?: return null,
                            sourceUrl = url,
                            title = title ?: return null,
                            image = posterImage?.toValidImage(),
                            author = getAuthor(),
                            videoUrl = h264URL ?: return null
                    )
                }
            }
        }
        "group" -> {
            FranchiseItem(
                    core = getValidCore() ?: return null,
                    title = customizer?.customizations?.title ?: title,
                    items = items?.mapNotNull { it.toValidItem() } ?: return null,
                    sectionLink = detailSectionLink?.toValidSectionLink(),
                    numbered = customizer?.customizations?.itemRenderHints?.numbered ?: false,
                    description = customizer?.customizations?.text ?: description,
                    style = style
            )
        }
        else -> {
            // The report runs in `also`, after construction, so an unknown type with no id or
            // source URL returns null without being reported.
            UnknownItem(
                    core = getValidCore() ?: return null,
                    sourceUrl = sourceURL ?: return null
            ).also {
                reportException(IllegalArgumentException(("Trying to convert unknown item type: " + type)))
            }
        }
    }
}

val FeedItem.displaySize: CustomizationsRenderHints.Size?
    get() = customizer?.customizations?.itemRenderHints?.size

/**
 * This exhaustive `when` must gain a case whenever a size is added to the source enum.
 */
private fun CustomizationsRenderHints.Size.toValidItemSize(): ValidItem.Size {
    return when (this) {
        CustomizationsRenderHints.Size.Small -> ValidItem.Size.Small
        CustomizationsRenderHints.Size.Medium -> ValidItem.Size.Medium
        CustomizationsRenderHints.Size.Large -> ValidItem.Size.Large
    }
}

/**
 * Always returns an author object, even when every field in it is null.
 */
fun FeedItem.getAuthor(): AuthorCore {
    return AuthorCore(
            authorDisplayName = authorDisplayName,
            authorSectionLink = authorSectionLink?.toValidSectionLink(),
            authorImage = authorImage?.toValidImage(),
            authorUsername = authorUsername
    )
}

fun FeedItem.getPostItemCore(): PostItemCore<FeedItem>? {
    // Pick a hero image and build up a collection of secondary images.
    val heroImage: Image? = this.inlineImage

    val secondaryImages = mutableListOf<Image>()
    this.inlineItems?.filter(FeedItem::isImage)?.forEach {
        it.image?.let { image -> secondaryImages += image }
    }

    // The hero image comes first. For example, an inline image plus two image children gives three
    // images in that order, before invalid images are filtered out.
    val sortedPostItems = listOfNotNull(heroImage) + secondaryImages

    return PostItemCore(
            title = title?.takeIf { it.isNotBlank() } ?: return null,
            excerpt = strippedExcerptText,
            ampUrl = sourceAMPURL,
            images = sortedPostItems.mapNotNull { it.toValidImage() },
            videos = this.inlineItems?.filter(FeedItem::isVideo)?.mapNotNull { it.toValidItem() as? VideoItem<FeedItem> }
    )
}

val FeedItem.style: String?
    get() = this.customizer?.customizations?.itemRenderHints?.style
