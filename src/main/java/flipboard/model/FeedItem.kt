/*
 * Models one feed entry received from the server and derives display, attribution, ad and
 * social-action state from its fields. Many getters follow links to other items: referredByItems
 * to pick the primary item, the original/originalFlip chain to find the source item, and inline or
 * album sub items to find images. The results therefore depend on those linked items as well as on
 * this one. Commentary (likes, shares, comments) lives in a lazily created commentary value, and
 * setActivity, setNewCommentary and setShared change it inside tasks submitted to
 * FlipboardManager. Changes that notify walk a list of weakly held observers.
 */
package flipboard.model

import android.text.TextUtils
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import app.commentary.CommentaryActions
import app.util.DisplayUtils
import app.util.WebUtils
import app.util.LazyValue
import app.util.hasNoPrefixOverlap
import flipboard.activities.SettingsSectionFragment
import flipboard.service.MetricsTracker
import flipboard.service.FeedItemHelper
import flipboard.service.FlipboardManager
import flipboard.service.UserSession
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * Feed entry that adds client-side state, such as ads, a parent group and commentary observers, to
 * the server fields inherited from ItemFromServer.
 */
class FeedItem : ItemFromServer {
    /**
     * Expiry time of the last activity fetch; it starts at 0, so shouldFetchActivity returns true
     * for any non-negative now until setActivity stores a later value.
     */
    @Transient
    internal var activityExpires: Long = 0
    @Transient
    var adHolder: MetricsTracker.AdPlacement? = null
    @delegate:Transient
    var commentary: CommentaryResult.Item by LazyValue(FeedItemCommentaryClosure2)
    /**
     * Observers are held through WeakReference so this item does not keep them alive; cleared
     * references are pruned during notifyCommentaryChanged.
     */
    @delegate:Transient
    private var commentaryChangedObservers: MutableList<WeakReference<CommentaryChangedObserver>> by LazyValue(FeedItemCommentaryChangedObserversClosure2)
    @Transient
    var dfpNativeCustomTemplateAd: NativeCustomTemplateAd? = null
    @Transient
    var dfpUnifiedNativeAd: UnifiedNativeAd? = null
    @Transient
    var facebookNativeAd: NativeAd? = null
    @Transient
    var hideAvatar: Boolean = false
    @Transient
    var hideCaptionInAttribution: Boolean = false
    /**
     * Set for items inside a group; findAdditionalUsage walks this link upward to merge the
     * group's usage data.
     */
    @Transient
    var parentGroup: FeedItem? = null
    @delegate:Transient
    val itemForFlipboardLike by lazy(FeedItemItemForFlipboardLikeClosure2(this))
    @delegate:Transient
    val plainText by lazy(FeedItemPlainTextClosure2(this))
    @delegate:Transient
    val strippedTitle by lazy(FeedItemStrippedTitleClosure2(this))

    /**
     * Derived once from excerptText with HTML stripped and the first characters flattened; after
     * that excerptText is dropped and this cached value is the only copy.
     */
    var strippedExcerptText: String? = null
        @Synchronized get() {
            // The value is derived only when nothing is cached and source text is still present,
            // so a second call never strips the text again.
            if (field == null && excerptText != null) {
                field = stripInitialIndentsAndNewlines(WebUtils.stripHtml(excerptText))

                // Save memory by throwing away excerptText, which we'll never use directly.
                excerptText = null
                // Reading the property re-enters this getter, which now finds field set and
                // returns it; @Synchronized locks are reentrant, so the nested call does not
                // block.
                return strippedExcerptText
            }
            return field
        }

    constructor() : super() {}

    constructor(type: String) : super() {
        this.type = type
    }

    /**
     * Builds an author-style item from a section link, copying its service, user and source fields
     * and wrapping imageURL as the author image with the other image fields null.
     */
    constructor(link: FeedSectionLink) : super() {
        service = link.service
        authorUsername = link.username
        userid = link.userID
        authorDisplayName = link.title
        sourceURL = link.sourceURL
        authorImage = Image(link.imageURL, null, null, null, null)
    }

    private fun getSectionLink(type: String): FeedSectionLink? {
        // Returns the first link of the given type, or null when sectionLinks is null or has no
        // match.
        return sectionLinks?.firstOrNull { it.isType(type) }
    }

    private val isComment: Boolean
        get() = "comment" == type

    private fun notifyCommentaryChanged() {
        // Iterate over a copy so dead references can be removed while iterating.
        for (obsRef in commentaryChangedObservers.toList()) {
            // onCommentaryChanged returns Unit, which is non-null, so the elvis branch runs only
            // when the referent has been collected and removes just that dead reference.
            obsRef.get()?.onCommentaryChanged(this) ?: commentaryChangedObservers.remove(obsRef)
        }
    }

    fun addObserver(observer: CommentaryChangedObserver): Boolean {
        // Duplicates are not checked, so adding the same observer twice notifies it twice until
        // removeObserver drops every reference to it.
        return commentaryChangedObservers.add(WeakReference(observer))
    }

    fun canFetchActivity(): Boolean {
        // Activity can be fetched only for types listed in FeedItemHelper.itemTypes and only when
        // the server allowed commentary fetching.
        return FeedItemHelper.itemTypes.contains(type) && canFetchCommentary
    }

    fun canLike(service: ConfigService): Boolean {
        return service.supportsLike && canLike
    }

    fun canShare(service: ConfigService): Boolean {
        // Sharing needs permission from both the item and the service, and the service must name
        // at least one share button title key.
        return canShare && service.canShare &&
                (service.primaryShareButtonTitleKey != null ||
                 service.secondaryShareButtonTitleKey != null)
    }

    fun canShareUrl(): Boolean {
        return canShareLink && !sourceURL.isNullOrEmpty()
    }

    /**
     * Decides whether the item's image may fill the given fraction of the screen. The screen width
     * and height are each multiplied by their fraction and divided by the display density. For
     * example, a 1080 by 1920 screen at density 2.0 with both fractions 1.0 gives 540 by 960. The
     * image's original size must be at least 540 by 960, it must allow full bleed, and its
     * aspectRatio() must lie within 0.5 of 540/960 = 0.5625.
     */
    fun canShowFullBleedImage(screenPercentageWidth: Float, screenPercentageHeight: Float): Boolean {
        val img = availableImage ?: return false

        // Don't show NSFW
        if (nsfw > 0) {
            return false
        }

        // The image must cover the requested screen area and have a similar aspect ratio
        val instance = FlipboardManager.instance
        val scale = instance.resources2.displayMetrics.density
        val screenWidth = DisplayUtils.getScreenWidth() * screenPercentageWidth / scale
        val screenHeight = DisplayUtils.getScreenHeight() * screenPercentageHeight / scale
        return !(img.original_width < screenWidth || img.original_height < screenHeight) && ((img.canShowFullBleed() && abs(img.aspectRatio() - screenWidth / screenHeight) < 0.5))
    }

    fun canShowOnCover(): Boolean {
        // True when any of the inline, album art or main image exists and allows cover display,
        // checked in that order.
        return (inlineImage != null && inlineImage.canShowOnCover()) ||
                (albumArtImage != null && albumArtImage.canShowOnCover()) ||
                (image != null && image.canShowOnCover())
    }

    fun canUnlike(service: ConfigService): Boolean {
        return canLike(service) && service.supportsUnlike && canUnlike
    }

    /**
     * Two items are equal when their id and their server hashCode property (not the hashCode()
     * function) are both equal; two items with null ids and null hashCode values therefore compare
     * equal.
     */
    override fun equals(o: Any?): Boolean {
        return when (o) {
            is FeedItem -> o.id == id &&
                    hashCode == o.hashCode
            else -> o === this
        }
    }

    fun findAdditionalUsage(): Map<String, Any?> {
        // Entries from the parent group are added after this item's own, so on duplicate keys the
        // parent chain's values win; the recursion continues up through each parentGroup.
        return mutableMapOf<String, Any?>().apply {
            additionalUsage?.let { putAll(it) }
            parentGroup?.findAdditionalUsage()?.let { putAll(it) }
        }
    }

    fun findOriginal(): FeedItem {
        // Follows original first and originalFlip second, recursing until an item has neither; an
        // item with no links returns itself.
        return original?.findOriginal() ?: originalFlip?.findOriginal() ?: this
    }

    val activityId: String
        get() = if (isSection && section?.socialId != null) {
            section.socialId
        } else if (socialServiceName() == "flipboard" && flipboardSocialId != null) {
            flipboardSocialId
        } else id!!

    val adMetricValues: AdMetricValues?
        get() {
            // The item's own metric values take precedence over those of the attached ad.
            return metricValues ?: flintAd?.metric_values
        }

    val articlePartnerID: String?
        get() = if (article?.partnerID != null) {
            article.partnerID
        } else partnerID

    val articleUrl: String?
        get() = article?.url

    val authorSectionLink: FeedSectionLink?
        get() {
            return getSectionLink("author")
        }

    /**
     * The first valid image of the item: the poster image of a video, the first valid album image,
     * or the inline, album art or main image.
     */
    val availableImage: Image?
        get() {
            if (isVideo && posterImage?.isValid() == true) {
                return posterImage
            }

            // Albums use the first valid image of their sub items
            if (isAlbum) {
                // The sequence stops at the first sub item with a valid image, so later sub items
                // are never mapped.
                items?.asSequence()
                        ?.map(FeedItemAvailableImageAlbumSubItemImageClosure)
                        ?.firstOrNull { it?.isValid() == true }?.let { return it }
            }
            return arrayOf(inlineImage, albumArtImage, image)
                    .firstOrNull { it?.isValid() == true }
        }

    /**
     * Returns the large URL when it points at a GIF and the animate_gifs preference is on (it
     * defaults to whether the device counts as high memory); otherwise it lets the image pick the
     * best fit for width by height.
     */
    fun getBestUrl(width: Int, height: Int): String? {
        val img = this.availableImage ?: return null
        var url: String? = null

        // See if we should play an animated gif instead of static large/medium image
        img.largeURL?.let { largeUrl ->
            if (FlipboardManager.instance.prefs.getBoolean("animate_gifs", SettingsSectionFragment.highMemoryDevice)) {
                // The MIME type is guessed from the URL's file extension alone, because nothing
                // has been downloaded at this point.
                WebUtils.getFileExtension(largeUrl).let { ext ->
                    // Use mimetype from the url extension as we are not downloading anything yet
                    WebUtils.getMimeType(null, ext)
                }?.let { mimeType ->
                    if (mimeType.contains("gif")) {
                        url = largeUrl
                    }
                }
            }
        }
        // This also covers a GIF check that fails, a missing large URL and a disabled preference.
        if (url == null) {
            url = img.getBestFitUrl(width, height)
        }
        return url
    }

    val captionItem: FeedItem?
        get() {
            val primaryItem = primaryItem
            val captionCheck = primaryItem.plainText
            // A caption comes from the primary referrer only when it is a different item, has
            // non-empty plain text, and the title passes hasNoPrefixOverlap against that text.
            if (primaryItem !== this && !TextUtils.isEmpty(captionCheck) && title.hasNoPrefixOverlap(captionCheck)) {
                return primaryItem
            }
            return null
        }

    val captionText: String?
        get() {
            // The cases are checked in order. A primary retweet shows no caption. An attribution
            // tweet that wraps a different original shows this item's own text. Next comes the
            // first referrer's text when it is usable and not a retweet. Otherwise the caption
            // item's text is used, which may be null.
            return when {
                primaryItem.isRetweetText -> {
                    null
                }
                primaryItem.isAttributionTweet && !primaryItem.isRetweetText && primaryItem.findOriginal() != primaryItem -> {
                    // Twitter attribution tweet with commentary
                    plainText
                }
                referredByItems?.firstOrNull()?.let { referredByItem ->
                    !referredByItem.plainText.isNullOrEmpty() && !referredByItem.isRetweetText &&
                            title.hasNoPrefixOverlap(referredByItem.plainText)
                } == true -> {
                    referredByItems?.firstOrNull()?.plainText
                }
                else -> {
                    captionItem?.text
                }
            }
        }

    val communitySectionLink: FeedSectionLink?
        get() {
            return getSectionLink("community")
        }

    /**
     * Resolves contentService to its configuration through FlipboardManager; null when
     * contentService is null.
     */
    val contentConfigService: ConfigService?
        get() = contentService?.let { service ->
            FlipboardManager.instance.getConfigService(service)
        }

    /**
     * An item must not be marked as noCrop to be croppable.
     */
    fun getCroppableImages(limit: Int): List<Image> {
        // This item comes first, followed by its inline image items; items without an image and
        // images marked noCrop are dropped before limit is applied, so fewer than limit may be
        // returned.
        return listOf(this).plus(inlineItems?.filter { it.isImage } ?: listOf())
                .mapNotNull { it.availableImage }
                .filter { img -> !img.noCrop() }
                .take(limit)
    }

    val customizerVideoUrl: String?
        get() = customizer?.url

    val detailSectionLink: FeedSectionLink?
        get() {
            return getSectionLink("link")
        }

    val flintAd: Ad?
        get() = adHolder?.ad

    val galleryCustomizations: List<GalleryCustomizations>?
        get() = this.customizer?.customizations?.itemRenderHints?.galleryLayout

    /**
     * String form of id, or null when the item has no id.
     */
    val idString: String?
        get() = if (id != null) id.toString() else null

    /**
     * How many images does the item have?
     *
     * @return an int >=0 indicating the number of images in the item
     */
    val imageCount: Int
        get() {
            // Counts this item's image when it is croppable, plus each inline image item whose
            // available image exists and is croppable; for example, a croppable main image and two
            // inline images, one of them noCrop, give 2.
            var totalImages = 0
            this.availableImage?.let { img ->  if (!img.noCrop()) totalImages++ }
            this.inlineItems?.forEach {
                if (it.isImage && it.availableImage?.noCrop() == false) totalImages++
            }
            return totalImages
        }

    val imageUrl: String?
        get() {
            // A video poster wins even if invalid, as long as it exists; for albums the first sub
            // item that yields any URL is used.
            if (isVideo && posterImage != null) {
                return posterImage.image
            } else if (isAlbum) {
                val url = items?.mapNotNull { i -> i.imageUrl }?.firstOrNull()
                if (url != null) {
                    return url
                }
            }

            // returns the first non-null instance of mediumUrl, largeUrl or smallUrl
            return inlineImage?.mediumURL ?:
            albumArtImage?.mediumURL ?:
            image?.mediumURL ?:
            inlineImage?.largeURL ?:
            albumArtImage?.largeURL ?:
            image?.largeURL ?:
            inlineImage?.smallURL ?:
            albumArtImage?.smallURL ?:
            image?.smallURL
        }

    val inlineH264OrYoutubeVideoItem: FeedItem?
        get() = (inlineItems)
                ?.find { feedItem ->
                    feedItem.isVideo && (feedItem.h264URL != null ||
                            "youtube.com" == feedItem.sourceDomain && feedItem.sourceURL != null)
                }

    val inlineH264VideoItem: FeedItem?
        get() = inlineItems?.find { feedItem -> feedItem.isVideo && feedItem.h264URL != null }

    // item's own ID, overridden by the Flipboard social ID for Flipboard items
    val itemActivityId: String?
        get() = if (socialServiceName() == "flipboard" && flipboardSocialId != null)
            flipboardSocialId
        else id

    /**
     * This will contain data with which to render the items in a group
     * @return CustomizationsRenderHints object or null if data is not present for item
     */
    val itemRenderHints: CustomizationsRenderHints?
        get() = this.customizer?.customizations?.itemRenderHints

    val largestUrl: String?
        get() = getBestUrl(Int.MAX_VALUE, Int.MAX_VALUE)

    val magazineSectionLink: FeedSectionLink?
        get() {
            return getSectionLink("magazine")
        }

    val maxDfpAdHeight: Int
        get() = if (this.dfp_ad_sizes == null) 250 else this.dfp_ad_sizes.map { it.height }.max() ?: 250

    val maxDfpAdWidth: Int
        get() = if (this.dfp_ad_sizes == null) 300 else this.dfp_ad_sizes.map { it.width }.max() ?: 300

    val minDfpAdHeight: Int
        get() = if (this.dfp_ad_sizes == null) 250 else this.dfp_ad_sizes.map { it.height }.min() ?: 250

    val minDfpAdWidth: Int
        get() = if (this.dfp_ad_sizes == null) 300 else this.dfp_ad_sizes.map { it.width }.min() ?: 300

    val moreStoriesSectionLink: FeedSectionLink?
        get() = getSectionLink("moreStories")

    val moreStoriesUserSectionLink: FeedSectionLink?
        get() = getSectionLink("moreStoriesUser")

    /**
     * The multi-page span from the item's render hints.
     *
     * @return Value of span, or -1 if the item has no render hints
     */
    val multiPageSpan: Int
        get() {
            // The value -1 stands for absent render hints or an absent span; any value the server
            // sends, including 0, is returned unchanged.
            var span = -1
            if (this.customizer != null && this.customizer?.customizations?.itemRenderHints?.multipageSpan != null) {
                span = this.customizer?.customizations?.itemRenderHints?.multipageSpan!!
            }
            return span
        }

    val optOutSectionLink: FeedSectionLink?
        get() = sectionLinks?.find { link -> "subsection" == link.type && link.linkType == "feature" }

    val originalHeight: Int
        get() = availableImage?.original_height ?: 0

    val originalWidth: Int
        get() = availableImage?.original_width ?: 0

    /**
     * @return The value of overlays object from the renderHints structure.
     */
    val overlayCustomizations: List<OverlayCustomizations>?
        get() {
            return itemRenderHints?.overlays
        }

    val primaryItem: FeedItem
        get() = referredByItems
                ?.find { item -> !item.isComment }
                ?: this

    val relatedTopics: List<FeedSectionLink>
        get() = sectionLinks?.filter { it.isType("topic") } ?: listOf()

    val sectionIdToReportWhenFlagged: String?
        /**
         * @return the section id to report when the item is flagged
         */
        get() {
            // The first reason link's remote id is preferred over the item's own sectionID.
            var sectionId = reason?.sectionLinks?.firstOrNull()?.remoteid ?: sectionID

            // Cover stories fall back to the author's section link
            if ("auth/flipboard/coverstories" == sectionId) {
                // Uses the primary item's author link, unless the primary item has no section
                // links while this item does, in which case this item's links are used.
                var coverItem = primaryItem
                if (coverItem.sectionLinks.isNullOrEmpty() && !sectionLinks.isNullOrEmpty()) {
                    coverItem = this
                }

                val link = coverItem.authorSectionLink
                // The section id changes only when an author link with a non-empty remote id
                // exists; otherwise the cover stories id is returned.
                if (link != null && !link.remoteid.isNullOrEmpty()) {
                    sectionId = link.remoteid
                }
            }
            return sectionId
        }

    /**
     * Get social id to post an action to social services (eg like, etc)
     *
     * @return flipboardSocialId if it is defined, otherwise the item's own unique id
     */
    val socialId: String?
        get() = if (flipboardSocialId != null) {
            flipboardSocialId
        } else id

    val topicSectionLink: FeedSectionLink?
        get() {
            return getSectionLink("topic")
        }

    fun hasAnyActivity(): Boolean {
        // True when this item's commentary shows activity or when any cross post has activity,
        // which is checked recursively; false when there are no cross posts.
        return if (commentary.anyActivity()) {
            true
        } else crossPosts?.any { it.hasAnyActivity() } ?: false
    }

    fun hasDoubleChinAttribution(): Boolean {
        // True when the primary item wraps a different original and the primary item's service is
        // flipboard; hasRetweetAttribution covers the same case for every other service.
        val primaryItem = this.primaryItem
        val originalItem = primaryItem.findOriginal()
        val service = primaryItem.service
        return originalItem !== primaryItem && (service != null && service == "flipboard")
    }

    /**
     * Does the item or any related items have attribution?
     *
     * @return True if an item needs an overlay of attribution
     */
    fun hasItemActionBarAttribution(): Boolean {
        // Only referrers that have an author display name count; false when there are no
        // referrers.
        return referredByItems?.any { it.authorDisplayName != null } ?: false
    }

    fun hasReason(): Boolean {
        // True only when the reason exists and has at least one section link.
        return !reason?.sectionLinks.isNullOrEmpty()
    }

    fun hasReferredByItems(): Boolean {
        return referredByItems?.isNotEmpty() == true
    }

    fun hasRetweetAttribution(): Boolean {
        val primaryItem = this.primaryItem
        val originalItem = primaryItem.findOriginal()
        val service = primaryItem.service
        // Complement of hasDoubleChinAttribution for wrapped originals: a null service or any
        // service other than flipboard counts as retweet attribution.
        return originalItem !== primaryItem && (service == null || service != "flipboard")
    }

    fun hasSameSourceUrl(other: FeedItem): Boolean {
        // The branch is chosen by whether the other item is AMP. Each side uses its own URL, or
        // falls back to the URL of the item it refers to. A null URL on this side never matches,
        // so two items without URLs are not the same.
        return if (other.isAMP) {
            // Test for same AMPURL, including AMPURL of original item
            val ampURL = if (sourceAMPURL != null) sourceAMPURL else refersTo?.sourceAMPURL
            val otherAMPURL = if (other.sourceAMPURL != null) other.sourceAMPURL else other.refersTo?.sourceAMPURL
            ampURL != null && ampURL == otherAMPURL
        } else {
            // Test for same sourceURL, including sourceURL of original item
            val itemSourceURL = if (sourceURL != null) sourceURL else refersTo?.sourceURL
            val otherSourceURL = if (other.sourceURL != null) other.sourceURL else other.refersTo?.sourceURL
            itemSourceURL != null && itemSourceURL == otherSourceURL
        }
    }

    fun hasServiceItem(): Boolean {
        // Any non-comment referrer makes the primary item differ from this item.
        return primaryItem !== this
    }

    /**
     * determines if there is any social context that should be displayed in feed view.
     *
     * @return true for statuses and items referred to by other items
     */
    fun hasSocialContext(): Boolean {
        // Statuses always count; other items count only when some item refers to them.
        return isStatus || (referredByItems?.isNotEmpty() == true)
    }

    override fun hashCode(): Int {
        // Built from id and the server hashCode property, the same two values that equals
        // compares, so equal items hash alike; for example, ids that hash to 1 and a hashCode
        // value that hashes to 2 give 1 * 31 + 2 = 33.
        return (id?.hashCode() ?: 0) * 31 +
                (hashCode?.hashCode() ?: 0)
    }

    fun hideTimelineDate(): Boolean {
        // A creation date of 0 is treated as unknown, so the date is hidden in that case too.
        return hideTimelineDate || dateCreated == 0L
    }

    val isAMP: Boolean
        get() = !TextUtils.isEmpty(sourceAMPURL)

    val isActivityItem: Boolean
        get() = isType("activity")

    /**
     * Is this ad rendered using a webview?
     */
    val isAdWithWebView: Boolean
        get() = isMraidAd || isMraidAdx || isNativeAdx || (refersTo?.isAdWithWebView ?: false)

    val isAlbum: Boolean
        get() = isType("album")

    val isAttributionAdd: Boolean
        get() = !isAttributionTweet && "status" == type

    val isAttributionLike: Boolean
        get() = "like" == type

    val isAttributionTweet: Boolean
        get() = "twitter" == service

    val isAudio: Boolean
        get() = isType("audio")

    fun isAuthor(user: UserSession): Boolean {
        val authorId = this.primaryItem.userid
        // False when there is no uid or the uid is "0"; otherwise the uid must match the primary
        // item's author id.
        return user.uid?.let { "0" != user.uid && user.uid == authorId } ?: false
    }

    val isBriefingTopicCard: Boolean
        get() = isType("topic_card")
    val isCinemaLoop: Boolean
        get() = isType("promotedVideo")

    val isDfpRedirect: Boolean
        get() = isType("dfp-redirect")

    val isFlipboardItem: Boolean
        get() = service?.let {
            // The service name is compared without regard to case.
            it.equals("flipboard", true) || it.equals("googlereader", true)
        } ?: false

    val isFlipmagItem: Boolean
        get() = sourceMagazineURL != null

    val isGoogleReaderItem: Boolean
        get() = "googlereader" == service &&
                ("googlereader" == sectionID || sectionID?.startsWith("auth/googlereader") == true)

    fun isGroup(): Boolean {
        return isType("group")
    }

    val isImage: Boolean
        get() = isType("image")

    val isLikeSubtype: Boolean
        get() = "like" == subtype

    val isLiked: Boolean
        get() {
            // The liked state is read against the account for socialServiceName(); with no such
            // account the item reads as not liked.
            val socialAccount = FlipboardManager.instance.currentUser.getAccount(socialServiceName())
            return socialAccount?.let { CommentaryActions.isLikedBy(commentary, socialAccount) } ?: false
        }

    val isMraidAd: Boolean
        get() = isType("mraid")

    /**
     * Is this DFP ad rendered using AdX?
     */
    val isMraidAdx: Boolean
        get() = isType("mraid-adx")

    /**
     * Is this ad a full bleed creative rendered by AdX?
     */
    val isMraidAdxFullBleed: Boolean
        get() = isType("mraid-adx") && dfp_ad_sizes?.lastOrNull()?.let {
            it.width == 1 && it.height == 1
        } == true

    val isMultiPage: Boolean
        get() {
            // A missing span counts as 0, so only a positive span from render hints makes the item
            // multi-page.
            val span = if (this.customizer != null &&
                    this.customizer?.customizations?.itemRenderHints?.multipageSpan != null)
                this.customizer?.customizations?.itemRenderHints?.multipageSpan
            else
                0
            return span!! > 0
        }

    val isNativeAd: Boolean
        get() = isType("native-ad")

    val isNativeAdx: Boolean
        get() = isType("native-adx")

    val isPagebox: Boolean
        get() = isType("pagebox")

    val isPost: Boolean
        get() = isType("post")

    val isPromotedAction: Boolean
        get() = isType("promotedAction")


    val isRateMe: Boolean
        get() = isType("synthetic-rate-me")

    /**
     * True when similarItems is present and non-empty.
     */
    val isRoundUp: Boolean
        get() = similarItems != null && !similarItems.isEmpty()

    val isSection: Boolean
        get() = isType("section")

    val isSectionCover: Boolean
        get() = isType("sectionCover")

    val isSidebar: Boolean
        get() = isType("sidebar")

    val isStatus: Boolean
        get() = isType("status")

    val isStoryBoard: Boolean
        get() {
            // True only on phones, and only when the group render hints prefer the carousel
            // layout.
            return FlipboardManager.instance.isPhone && groupRenderHints?.preferredLayoutStyle == "carousel"
        }

    fun isType(type: String): Boolean {
        return this.type == type
    }

    fun isVast(): Boolean {
        return vast != null
    }

    val isVideo: Boolean
        get() = isType("video")

    fun isVideoAd(): Boolean {
        // Cinema loop items and any item carrying VAST data count as video ads.
        return isCinemaLoop || vast != null
    }

    fun removeObserver(observer: CommentaryChangedObserver) {
        // Iterate over a copy to avoid concurrency issues
        for (ref in commentaryChangedObservers.toList()) {
            if (ref.get() === observer) {
                commentaryChangedObservers.remove(ref)
            }
        }
    }

    /**
     * A null activity is ignored and leaves activityExpires untouched.
     */
    fun setActivity(activity: CommentaryResult.Item?, activityExpires: Long) {
        if (activity != null) {
            FlipboardManager.instance.submitTask {
                // The expiry is stored inside the task, so shouldFetchActivity sees the new value
                // only after the task has run.
                this.activityExpires = activityExpires
                // Both branches merge the activity, but observers are notified only when
                // hasChanged reports a difference.
                if (commentary.hasChanged(activity)) {
                    commentary = commentary.withActivity(activity)
                    notifyCommentaryChanged()
                } else {
                    commentary = commentary.withActivity(activity)
                }
            }
        }
    }

    /**
     * Does nothing without an account for socialServiceName(); the notification is posted only
     * when CommentaryActions.setLiked reports a change.
     */
    fun setLiked(liked: Boolean) {
        val socialAccount = FlipboardManager.instance.currentUser.getAccount(socialServiceName())
                ?: return
        if (CommentaryActions.setLiked(commentary, liked, socialAccount)) {
            FlipboardManager.instance.postTask { notifyCommentaryChanged() }
        }
    }

    /**
     * Sets the new commentary pagination info for this feed item from a Commentary response
     * call.
     *
     * @param newCommentary the new Commentary response
     * @param reset true for the first page of response; replaces the commentary, keeping facepiles
     */
    @JvmOverloads fun setNewCommentary(newCommentary: CommentaryResult.Item?, reset: Boolean = true) {
        // A null response is ignored; otherwise observers are notified after the task runs, even
        // when nothing was merged.
        if (newCommentary != null) {
            FlipboardManager.instance.submitTask {
                // Merge the commentaries.
                if (newCommentary.commentary != null && (reset || commentary.commentary != null)) {
                    if (reset) {
                        // We load the top of the commentaries, bottom will remain.
                        // Keep facepiles at the bottom, don't replace. We just received
                        // a fresh batch of commentary from the top, but facepiles are
                        // below that.
                        if (commentary.commentary != null && newCommentary.commentary.toList().none { it.isFacepile() }) {
                            commentary.commentary
                                    .filter { it.isFacepile() }
                                    .forEach { newCommentary.commentary.add(it) }
                        }
                        // Assigned through this@FeedItem so the task sets the item's commentary
                        // property.
                        this@FeedItem.commentary = newCommentary
                    } else {
                        // We load pages pushing up from the bottom of the last batch.
                        commentary.commentary.addAll(newCommentary.commentary)

                        // The new keys now represent the latest info.
                        when (if (newCommentary.commentary.isEmpty()) "" else newCommentary.commentary[0].type) {
                            "comment" -> commentary.commentsPageKey = newCommentary.commentsPageKey
                            "share" -> commentary.sharesPageKey = newCommentary.sharesPageKey
                            "like" -> commentary.likesPageKey = newCommentary.likesPageKey
                        }
                    }
                }
                notifyCommentaryChanged()
            }
        }
    }

    fun setShared() {
        // The account is looked up by service, not by socialServiceName(); with no account nothing
        // changes and nobody is notified.
        FlipboardManager.instance.submitTask {
            val socialAccount = FlipboardManager.instance.currentUser.getAccount(service)
            socialAccount?.let {
                CommentaryActions.setShared(commentary, true, socialAccount)
                notifyCommentaryChanged()
            }
        }
    }

    fun shouldFetchActivity(now: Long): Boolean {
        // Equality counts as expired, so an item stored with expiry equal to now is fetched again.
        return activityExpires <= now
    }

    // Items whose social id is their Flipboard social id belong to the flipboard service
    fun socialServiceName(): String? {
        // For example, with flipboardSocialId "x" and no other inputs, socialId is "x", which
        // equals flipboardSocialId, so the name is flipboard; with no Flipboard social id the
        // item's own service is returned.
        return if (socialId != null && flipboardSocialId != null && socialId == flipboardSocialId) {
            "flipboard"
        } else {
            service
        }
    }

    interface CommentaryChangedObserver {
        /**
         * Called from notifyCommentaryChanged for each live observer registered with addObserver.
         */
        fun onCommentaryChanged(feedItem: FeedItem)
    }

    companion object {
        /**
         * Shared constant for the high content quality value.
         */
        const val CONTENT_QUALITY_HIGH = "high"

        /**
         * Only this many leading characters have their line breaks and tabs flattened.
         */
        private const val CHARACTER_LENGTH_TO_STRIP_NEWLINES = 80

        // Replaces line breaks and tabs with spaces in the first characters of the content
        private fun stripInitialIndentsAndNewlines(content: String): String {
            // Splits at 80 characters and flattens only the head. For a 100-character text with
            // newlines at index 10 and index 90, only the first becomes a space. The tail is
            // appended unchanged, so the length changes only where a CRLF pair in the head shrinks
            // to one space.
            var end: String? = null
            var returnContent: String
            if (content.length > CHARACTER_LENGTH_TO_STRIP_NEWLINES) {
                returnContent = content.substring(0, CHARACTER_LENGTH_TO_STRIP_NEWLINES)
                end = content.substring(CHARACTER_LENGTH_TO_STRIP_NEWLINES, content.length)
            } else {
                returnContent = content
            }
            // CRLF pairs are replaced before lone newlines so each pair becomes one space instead
            // of two; a lone carriage return is left as it is.
            returnContent = returnContent.replace("\r\n", " ")
            returnContent = returnContent.replace("\n", " ")
            returnContent = returnContent.replace("\t", " ")
            if (end != null) {
                returnContent += end
            }
            return returnContent
        }
    }
}
