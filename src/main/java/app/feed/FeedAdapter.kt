/*
 * Builds and shows one section's feed as a flat list of FeedListItem view models made from
 * ValidItem content. Callers append content through addItem, which on the first call also puts
 * sponsor, cover or section headers in front. addPackageActions appends the actions row, and
 * placeAd splices ad rows between content packages. Each row's ViewType ordinal selects a view
 * holder, and binding near the end asks the action handler for more. The list and firstItemIndex
 * are shared state read by numbering, ad placement and the inner divider decoration, and each
 * public method that changes the list sends the matching notify call.
 */
package app.feed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import app.R
import app.util.getThemeColor
import flipboard.gui.board.destroyAdWebView
import flipboard.model.ActivityItem
import flipboard.model.AlbumItem
import flipboard.model.AudioItem
import flipboard.model.AuthorCore
import flipboard.model.FeedItem
import flipboard.model.FranchiseItem
import flipboard.model.ImageItem
import flipboard.model.ItemCore
import flipboard.model.NglFeedConfig
import flipboard.model.PostItem
import flipboard.model.SectionCoverItem
import flipboard.model.SectionLinkItem
import flipboard.model.StatusItem
import flipboard.model.ValidImage
import flipboard.model.ValidItem
import flipboard.model.ValidSectionLink
import flipboard.model.VideoItem
import flipboard.model.toValidImage
import flipboard.service.AdPlacementManager
import flipboard.service.MetricsTracker.AdPlacement
import flipboard.service.Section
import flipboard.util.Logger
import flipboard.util.reportException

/**
 * The adapter keeps its constructor arguments for its whole life. The layout manager supplies
 * visible positions, and adManager supplies ad indices and holders. feedConfig, which may be null,
 * drives the synthesized cover header, item numbering and group sizing. suppressActions hides
 * section headers, cover items and the actions row.
 */
class FeedAdapter(
    private val context: Context,
    private val layoutManager: LinearLayoutManager,
    private val adManager: AdPlacementManager,
    private val section: Section,
    private val actionHandler: PackageActionHandler.ItemActions,
    private val adEventHandler: PackageActionHandler.AdActionHandler,
    private val feedConfig: NglFeedConfig?,
    private val suppressActions: Boolean
) : RecyclerView.Adapter<FeedViewHolder>() {
    /**
     * One decoration per adapter. It reads items by adapter position, so it belongs on the
     * RecyclerView this adapter feeds.
     */
    private val itemDecoration = PackageDividerDecoration()
    /**
     * Backing list whose indices are adapter positions; headers, content packages and ads share it
     * in display order.
     */
    private val items: MutableList<FeedListItem> = mutableListOf()
    /**
     * Stays -1 until addItemsOf appends the first item that is neither a cover nor a group. clear
     * resets it. It marks number 1 for top-ten numbering.
     */
    private var firstItemIndex = -1

    /**
     * Returns a subList view backed by items, not a copy, so it must not be kept across list
     * changes; getItemsSnapshot gives a copy. A layout manager result of -1 coerces to 0. Example:
     * first visible 3, last 7, padding 2, 8 items gives start 1 and end 9 coerced to 7, so
     * positions 1..7.
     */
    fun getVisibleItems(visibleItemPadding: Int = 0): List<FeedListItem> {
        if (itemCount == 0) return emptyList()
        // All currently visible items plus visibleItemPadding more on either end.
        val start = (layoutManager.findFirstVisibleItemPosition() - visibleItemPadding)
                .coerceIn(0, itemCount - 1)
        val end = (layoutManager.findLastVisibleItemPosition() + visibleItemPadding)
                .coerceIn(0, itemCount - 1)
        return items.subList(start, end + 1)
    }

    /**
     * Also resets firstItemIndex, so the next addItem sees an empty list and adds the headers
     * again.
     */
    fun clear() {
        items.clear()
        firstItemIndex = -1
        notifyDataSetChanged()
    }

    /**
     * Only fully visible positions are scanned, and the first content package among them is
     * returned. If no row is fully visible, both ends come back as -1 and coerce to 0, so only
     * position 0 is checked.
     */
    fun findVisibleContentItem(): ItemPackageBase<*>? {
        if (itemCount > 0) {
            val start = layoutManager.findFirstCompletelyVisibleItemPosition().coerceIn(0, itemCount - 1)
            val end = layoutManager.findLastCompletelyVisibleItemPosition().coerceIn(0, itemCount - 1)

            items.subList(start, end + 1).forEach { item ->
                if (item is ItemPackageBase<*>) return item
            }
        }
        return null
    }

    fun getItemDecoration() = itemDecoration

    /** Index of the first content item (after the headers), or -1 before one was added. */
    fun firstItemIndex() = firstItemIndex

    fun getItemsSnapshot(): List<FeedListItem> {
        return items.toList()
    }

    override fun getItemCount() = items.size

    /**
     * The ViewType ordinal is the view type int. onCreateViewHolder turns it back with values(),
     * so both depend on the same enum order.
     */
    override fun getItemViewType(position: Int) = items[position].getViewType().ordinal

    /**
     * Adds one sponsor row when the section has a sponsored author with a non-blank display name.
     * It returns the number of rows added (0 or 1) so addItem can count it in its insert range; it
     * does not notify.
     */
    private fun addSponsorHeader(section: Section): Int {
        val sponsoredAuthor = section.meta.sponsoredAuthor
        var newItems = 0
        if (sponsoredAuthor != null) {
            val authorDisplayName = sponsoredAuthor.authorDisplayName
            if (!authorDisplayName.isNullOrBlank()) {
                logger.debug { "[${section.title}] + ${items.size} (SponsorHeader)" }
                items.add(SponsorHeaderItem(authorDisplayName, sponsoredAuthor.authorImage?.toValidImage()))
                newItems = 1
            }
        }
        return newItems
    }

    /**
     * Each ViewType entry maps to one holder. The SECTION and POST size variants share a factory
     * that reads the size from vt, and the two constructed-native types differ only in
     * wrapNativeAd.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val vt = ViewType.values()[viewType]
        return when (vt) {
            ViewType.FEED_HEADER_MAGAZINE -> MagazineHeaderViewHolder(parent, actionHandler)
            ViewType.FEED_HEADER_PACKAGE -> PackageHeaderViewHolder(parent, actionHandler)
            ViewType.FEED_HEADER_PROFILE -> ProfileHeaderHolder(parent, actionHandler)
            ViewType.FEED_HEADER_TOPIC -> TopicHeaderViewHolder(parent)
            ViewType.FEED_ACTIONS -> PackageActionsHolder(parent, actionHandler)
            ViewType.GROUP_HEADER -> GroupHeaderViewHolder(parent, actionHandler)
            ViewType.SPONSOR_HEADER -> SponsorHeaderViewHolder(parent)
            ViewType.ITEM_INTRO -> IntroViewHolder(parent, actionHandler)
            ViewType.ITEM_SECTION_SMALL,
            ViewType.ITEM_SECTION_MEDIUM,
            ViewType.ITEM_SECTION_LARGE -> SectionItemHolder.create(vt, parent, actionHandler)
            ViewType.ITEM_POST_SMALL,
            ViewType.ITEM_POST_MEDIUM,
            ViewType.ITEM_POST_LARGE -> PostItemHolder.create(vt, parent, actionHandler)
            ViewType.ITEM_STATUS -> StatusViewHolder.create(parent, actionHandler)
            ViewType.ITEM_IMAGE -> ImageViewHolder(parent, actionHandler)
            ViewType.AD_MRAID -> AdMraidHolder.create(parent, adManager)
            ViewType.AD_VAST -> VideoAdViewHolder.create(parent, adManager, section)
            ViewType.AD_CONSTRUCTED_NATIVE -> AdViewHolder.create(parent, adEventHandler, wrapNativeAd = false)
            ViewType.AD_CONSTRUCTED_NATIVE_DFP -> AdViewHolder.create(parent, adEventHandler, wrapNativeAd = true)
            ViewType.AD_SHADOW -> SpacerViewHolder(parent)
            ViewType.AD_NO_AD -> {
                // A GONE view, so a no-ad slot keeps its list position but takes no space.
                val view = View(parent.context).apply { visibility = View.GONE }
                EmptyViewHolder(parent, view)
            }
            else -> throw IllegalArgumentException("View type ($viewType) is not recognized!")
        }
    }

    /**
     * Linear scan that compares ids of content packages only, skipping headers and ads. It returns
     * the first match, or -1.
     */
    fun findItemIndex(itemId: String): Int {
        items.forEachIndexed { index, item ->
            if (item is ItemPackageBase<*> && item.item.id == itemId) {
                return index
            }
        }
        return -1
    }

    /**
     * Appends the actions row at the end and notifies one insert. Does nothing when
     * suppressActions is set.
     */
    fun addPackageActions() {
        val itemIndex = items.size
        if (!suppressActions) {
            items += FeedActionsPackage()
            notifyItemInserted(itemIndex)
            logger.debug { "[${section.title}] + $itemIndex (PackageActions)" }
        }
    }

    /**
     * Appends one content item. On the first call, when the list is empty, headers go in front:
     * the sponsor row, then either a cover built from feedConfig or, with no config, a profile or
     * topic header. Every row added here is announced in one notifyItemRangeInserted starting at
     * the old size.
     */
    fun addItem(item: ValidItem<FeedItem>, section: Section) {
        val startIndex = items.size
        var newItems = 0
        if (startIndex == 0) {
            newItems += addSponsorHeader(section)
        }

        // Local copy of the nullable property so it can be smart-cast.
        val feedConfig = feedConfig
        if (feedConfig != null && startIndex == 0) {
            // Replicate a cover header from the feed config.
            val headerImage = feedConfig.headerImageURL?.let { ValidImage.create(largeURL = it) }

            val featuredAuthor = feedConfig.headerAuthorRemoteId?.let { ValidSectionLink(it) }

            val coverImage = feedConfig.headerAuthorAvatarURL?.let { ValidImage.create(smallURL = it) }
            // The incoming cover is replaced by the merged header and is not added a second time.
            if (item is SectionCoverItem) {
                val headerAuthorName = feedConfig.headerAuthorName

                // When we have a cover item, use all info from feed config if not null.
                // Otherwise, fall back to info from the backend.
                // The title is not overridden.
                val headerItem: SectionCoverItem<FeedItem> = item.copy(
                    image = headerImage ?: item.image,
                    description = feedConfig.headerDescription ?: item.description,
                    author = item.author.copy(
                        authorDisplayName = headerAuthorName ?: item.authorDisplayName,
                        authorSectionLink = featuredAuthor ?: item.authorSectionLink,
                        authorImage = coverImage ?: item.authorImage
                    )
                )
                newItems += addItemsOf(items, headerItem)
            } else {
                // Synthesize a header from the feedConfig information, falling back to the section.

                val headerAuthorName = feedConfig.headerAuthorName ?: section.authorDisplayName

                // Placeholder FeedItem that backs the synthetic cover's core.
                val coverItem = FeedItem().apply {
                    type = "synthetic-section-cover"
                    authorDisplayName = headerAuthorName
                }

                val headerItem = SectionCoverItem(
                    core = ItemCore("synthetic-section-cover", coverItem, null, null, "default", null, null, null),
                    sectionId = section.remoteId,
                    title = section.title ?: "",
                    image = headerImage,
                    description = feedConfig.headerDescription ?: section.tocSection.description,
                    author = AuthorCore(
                        authorDisplayName = headerAuthorName,
                        authorSectionLink = featuredAuthor ?: section.authorUserId?.let {
                            // Used only when the config names no featured author; built from
                            // section.authorUserId, and null when that is null.
                            ValidSectionLink("flipboard/user%2F$it")
                        },
                        authorImage = coverImage ?: section.meta.authorImage?.toValidImage(),
                        authorUsername = section.meta.authorUsername
                    )
                )
                // add cover item first
                newItems += addItemsOf(items, headerItem)

                // add actual content item after
                newItems += addItemsOf(items, item)
            }
        } else {
            // With no config, the profile or topic header is added only on the first call, and
            // never when actions are suppressed.
            if (startIndex == 0 && !suppressActions) {
                newItems += addSectionHeader(section)
            }
            newItems += addItemsOf(items, item)
        }

        // The notify is skipped when every row was dropped, for example for an unsupported type or
        // a suppressed cover.
        if (newItems > 0) {
            notifyItemRangeInserted(startIndex, newItems)
        }
    }

    /**
     * Adds at most one header, and a private profile takes precedence over a topic feed. It
     * returns the count for addItem and does not notify.
     */
    private fun addSectionHeader(section: Section): Int {
        var newItems = 0
        if (section.isPrivateProfile()) {
            logger.debug { "[${section.title}] + ${items.size} (ProfileFeedHeader)" }
            items.add(ProfileHeaderPackage(section))
            newItems++
        } else if (section.isTopicFeed()) {
            logger.debug { "[${section.title}] + ${items.size} (TopicFeedHeader)" }
            items.add(TopicHeaderPackage(section))
            newItems++
        }
        return newItems
    }

    /**
     * Appends view models for item to list without notifying and returns how many it added. A
     * FranchiseItem expands into an optional group header plus one row per child. Any other item
     * becomes one row, numbered and sized by feedConfig's top-ten rule.
     */
    private fun addItemsOf(
        list: MutableList<FeedListItem>,
        item: ValidItem<FeedItem>
    ): Int {
        var itemCount = 0
        if (item is FranchiseItem<FeedItem>) {
            val itemGroup = item
            // Add a group header for item groups with a title
            itemGroup.title?.let {
                if (it.isNotBlank()) {
                    logger.debug {
                        "[${section.title}] + ${list.size} (GroupHeader: ${itemGroup.title})"
                    }
                    list += GroupHeaderItem(itemGroup)
                    itemCount++
                }
            }
            // Child numbers start at 1 and advance only when a row is created, so dropped children
            // leave no gap in the numbering.
            val showSeq = itemGroup.numbered
            var itemNumber = 1
            // if group, add the items in the group. list is appended to.
            itemGroup.items.forEachIndexed { seqIndex, groupItem ->
                // display the first item larger if we've indicated that we
                // want that for item groups in general.
                val firstItemSizeOverride = when {
                    // With firstItemOfGroupLarge, the first child is Large and the rest are Small,
                    // overriding their own sizes. Otherwise the size falls back from the child to
                    // the group to defaultSize.
                    feedConfig == null || !feedConfig.firstItemOfGroupLarge -> null
                    seqIndex == 0 -> ValidItem.Size.Large
                    else -> ValidItem.Size.Small
                }
                val itemDisplaySize = firstItemSizeOverride
                    ?: groupItem.displaySize
                    ?: itemGroup.displaySize
                    ?: defaultSize
                val seq = if (showSeq) itemNumber else null
                val viewModel = createItemViewModel(
                    itemDisplaySize,
                    groupItem as ValidItem<FeedItem>,
                    itemGroup,
                    seq
                )
                if (viewModel != null) {
                    logger.debug { "[${section.title}] + ${list.size} (${viewModel.javaClass.simpleName})" }
                    list += viewModel
                    itemCount++
                    itemNumber++
                }
            }
        } else {
            // Once set, the index is kept. Covers leave it unchanged, so it becomes the list size
            // at the first ordinary item. Group children never reach this branch.
            firstItemIndex = run {
                // Remember the index of the first item seen which isn't the header
                when {
                    firstItemIndex != -1 -> firstItemIndex
                    item is SectionCoverItem<*> -> firstItemIndex
                    else -> list.size
                }
            }

            val shouldNumber = feedConfig?.numberFirst10Items ?: false
            // Example with firstItemIndex 2: the row at list size 2 gets seq 1 and Large, and the
            // row at size 11 gets seq 10. At size 12, 12 < 12 fails, so that row gets no number
            // and is Small.
            val numberedItemInTopTen = (shouldNumber && firstItemIndex != -1 && (list.size < firstItemIndex + 10))
            val itemSeq = if (shouldNumber && numberedItemInTopTen) list.size + 1 - firstItemIndex else null

            val itemDisplaySize = if (shouldNumber) {
                if (numberedItemInTopTen) {
                    ValidItem.Size.Large
                } else {
                    ValidItem.Size.Small
                }
            } else {
                defaultSize
            }

            // A null result, from an unsupported or suppressed item, adds nothing and is not
            // counted.
            val viewModel = createItemViewModel(itemDisplaySize, item, seqIndex = itemSeq)
            if (viewModel != null) {
                logger.debug { "[${section.title}] + ${list.size} (${viewModel.javaClass.simpleName})" }
                list += viewModel
                itemCount++
            }
        }

        return itemCount
    }

    /**
     * Maps content to its row view model by runtime type. Activity items are unwrapped to the item
     * they refer to, so the row shows that content. size, seqIndex and inGroup are passed only to
     * the types that take them.
     */
    private fun createItemViewModel(
        size: ValidItem.Size,
        item: ValidItem<FeedItem>,
        franchiseItemParent: FranchiseItem<FeedItem>? = null,
        seqIndex: Int? = null
    ): FeedListItem? {
        // Cover items are dropped entirely when actions are suppressed.
        if (suppressActions && item is SectionCoverItem<*>) return null

        val content = if (item is ActivityItem) {
            item.refersTo
        } else {
            item
        }

        val inGroup = franchiseItemParent != null

        return when (content) {
            is SectionCoverItem<FeedItem> -> {
                // Bundle feeds and feeds with a config get the package-style header; all others
                // get the magazine header.
                if (section.isBundleFeed() || feedConfig != null) {
                    FeedHeaderPackageItem(content, section.isBundleFeed(), feedConfig?.hideHeaderBrackets ?: false)
                } else
                    MagazineHeaderItem(content, section)
            }
            is SectionLinkItem<FeedItem> -> SectionItemPackage(content, size, inGroup)
            is StatusItem<FeedItem> -> {
                // The item's own style wins over the group's. The value "intro" selects the intro
                // row, and anything else selects a status row.
                val style = content.style ?: franchiseItemParent?.style
                if (style == "intro") {
                    IntroPackageItem(content)
                } else
                    StatusPackageItem(content, seqIndex, inGroup)
            }
            is ImageItem<FeedItem> -> ImagePackageItem(content, inGroup)
            is AudioItem<FeedItem> -> AudioPackageItem(content, size, seqIndex, inGroup)
            is VideoItem<FeedItem> -> VideoItemData(content, size, seqIndex, inGroup)
            is AlbumItem<FeedItem> -> AlbumPackageItem(content, size, seqIndex, inGroup)
            is PostItem<FeedItem> -> PostPackageItem(content, size, seqIndex, inGroup)
            else -> {
                // Unknown content is reported and yields null, so the caller skips it instead of
                // failing.
                val throwable = IllegalArgumentException(
                    "Couldn't create package item for item of type ${content.javaClass}"
                )
                reportException(throwable)
                null
            }
        }
    }

    /**
     * Inserts at most one ad row per call. Starting from adManager.lastPlacedAdIndex, it counts
     * content packages; once minItemsBeforeShown have been counted, it tries the slot right after
     * each further package. A slot is skipped when it sits inside a group or at or before
     * lastShownItemIndex. After inserting, it removes the web-view ads the ad manager reports
     * before itemOnScreenIndex.
     */
    fun placeAd(adHolder: AdPlacement, itemOnScreenIndex: Int, lastShownItemIndex: Int) {
        // this is the index at which to start searching for the next point to insert an ad

        var lastPlacedAdIndex = adManager.lastPlacedAdIndex
        val minItemsBeforeShown = adHolder.ad.min_items_before_shown

        val listSize = items.size
        logger.debug {
            "[${section.title}] trying to place ad (lastPlacedAdIndex = $lastPlacedAdIndex, " +
                    "lastShownItemIndex = $lastShownItemIndex, minItemsBeforeShown = $minItemsBeforeShown, " +
                    "size = $listSize)"
        }
        // Example: a last ad at 10 with a minimum of 4 needs at least 14 rows, so with 13 rows
        // nothing is tried.
        if (lastPlacedAdIndex + minItemsBeforeShown > listSize) {
            logger.debug { "[${section.title}] not enough items in feed to place ad" }
            return
        }

        var seenPackages = 0
        // A negative index starts the scan at 0.
        for (i in lastPlacedAdIndex.coerceAtLeast(0) until listSize) {
            val item = items[i]
            // Headers and ads are not counted.
            if (item !is ItemPackageBase<*>) continue
            seenPackages++
            // Only count items after the last placed ad
            if (seenPackages < minItemsBeforeShown) {
                logger.debug { "[${section.title}] found content item at $i, current count: $seenPackages" }
                continue
            }
            // As soon as there are enough items in order, place the ad at the next index (if we haven't seen it).
            val currentIndex = i + 1
            val nextItem = items.getOrNull(currentIndex)
            // When both this row and the next are group members, the slot lies between two group
            // children, and an ad there would split the group.
            val nextItemInGroup = item.isInGroup() && (nextItem as? ItemPackageBase<*>)?.isInGroup() == true
            if (nextItemInGroup) {
                logger.debug { "[${section.title}] cannot place ad at $currentIndex because it's inside a group" }
                continue
            }
            // Example: with a minimum of 3 and packages at 10, 11 and 12, the slot is 13. If the
            // user has seen up to 13, the slot is skipped and the scan moves to the next package.
            if (currentIndex > lastShownItemIndex) {
                val ad = adHolder.ad
                val item = ad.item
                val floater = adHolder.viewFactory
                logger.debug {
                    "[${section.title}] found content item at $i, current count: $seenPackages " +
                            "(now eligible to place ad at $currentIndex)"
                }
                // Row type is chosen in this order: persistent video (a floater view plus the
                // matching video flag), 300x250 MRAID with a view, DFP native, other native unless
                // the sub type is "magazine", then VAST. Anything else, and any invalid or no-ad
                // holder, becomes a no-ad row.
                val newAdItem = when {
                    (item != null && ad.isValid && ad.isNoAd.not()) -> when {
                        floater != null && ((item.isVast() && AdPlacementManager.isPersistentVideoAdEnabled()) || (ad.isDfpVideoAd && AdPlacementManager.isDfpPersistentVideoAdEnabled()))
                        -> VideoAdViewHolderItem(adHolder, floater.view)
                        ad.is300x250Mraid() && adHolder.adView != null
                        -> AdMraidPackage(adHolder)
                        item.isNativeAd && item.dfpUnifiedNativeAd != null
                        -> DfpNativeAdPackage(adHolder)
                        item.isNativeAd && ad.sub_type != "magazine"
                        -> NativeAdPackageItem(adHolder)
                        item.isVast()
                        -> AdItem(adHolder)
                        else -> {
                            logger.debug {
                                "[${section.title}] unsupported ad (ad type: ${ad.ad_type} " +
                                        "/ ${ad.sub_type} | item type: ${item.getType()} | " +
                                        "content item type: ${item.refersTo?.type})"
                            }
                            // Rewrites the ad's type to no-ad to match the row chosen.
                            ad.ad_type = "no-ad"
                            AdNoAdPackage(adHolder)
                        }
                    }
                    else -> {
                        logger.debug { "[${section.title}] ad is 'no-ad' or invalid" }
                        AdNoAdPackage(adHolder)
                    }
                }
                // Called once per placed ad, before the row is inserted.
                adManager.advanceAdIndex()
                items.add(currentIndex, newAdItem)
                notifyItemInserted(currentIndex)

                logger.debug { "[${section.title}] + $currentIndex (${newAdItem.javaClass.simpleName} " +
                        "- ad type: ${ad.ad_type} / ${ad.sub_type} | item type: ${item?.getType()} " +
                        "| content item type: ${item?.refersTo?.type})" }

                val webViewAdIndices = adManager.getWebViewAdIndicesBefore(itemOnScreenIndex)
                if (webViewAdIndices.isNotEmpty()) {
                    // Look up the items before any of them are removed, since removal shifts the indices.
                    val adsToRemoveCopy = webViewAdIndices.map { items[it] }
                    for (item in adsToRemoveCopy) {
                        if (item is AdPackageBase<*>) item.adHolder.destroyAdWebView()
                    }
                    // removeItems deletes from the highest index down, and the ad holders were
                    // copied first, so the listed indices stay valid during removal.
                    removeItems(webViewAdIndices)
                }
                // One ad per call; the rest of the scan is abandoned.
                return
            } else {
                logger.debug {
                    "[${section.title}] cannot place ad at $currentIndex because user has seen up to $lastShownItemIndex"
                }
            }
        }
    }

    /**
     * Removes in descending order so an earlier removal never shifts a later one. For {2, 5},
     * index 5 goes first and 2 still names its original row. Indices at or past the current size
     * are ignored.
     */
    fun removeItems(indices: Set<Int>) {
        for (index in indices.sortedDescending()) {
            if (index < items.size) {
                val prevItem = items.removeAt(index)
                logger.debug { "[${section.title}] - $index (removing ${prevItem.javaClass.simpleName})" }
                notifyItemRemoved(index)
            }
        }
    }

    /**
     * Example: with 20 items, position 14 gives 19 >= 19. onNearEnd fires whenever one of the last
     * six positions is bound, so it can fire more than once.
     */
    override fun onBindViewHolder(holder: FeedViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        if (position + 5 >= items.size - 1) {
            actionHandler.onNearEnd()
        }
    }

    companion object {
        /**
         * Size used when neither the config nor the group supplies one.
         */
        private val defaultSize = ValidItem.Size.Large
        private val logger = Logger.getLogger("curated package")

        /**
         * Only ordinals cross into the RecyclerView, so any added or reordered entry needs a
         * matching branch in onCreateViewHolder.
         */
        enum class ViewType {
            FEED_HEADER_MAGAZINE,
            FEED_HEADER_PACKAGE,
            FEED_HEADER_PROFILE,
            FEED_HEADER_TOPIC,
            FEED_ACTIONS,
            GROUP_HEADER,
            ITEM_INTRO,
            ITEM_SECTION_SMALL,
            ITEM_SECTION_MEDIUM,
            ITEM_SECTION_LARGE,
            ITEM_POST_SMALL,
            ITEM_POST_MEDIUM,
            ITEM_POST_LARGE,
            ITEM_STATUS,
            ITEM_IMAGE,
            AD_MRAID,
            AD_VAST,
            AD_CONSTRUCTED_NATIVE,
            AD_CONSTRUCTED_NATIVE_DFP,
            AD_SHADOW,
            AD_NO_AD,
            SPONSOR_HEADER
        }
    }

    /**
     * Draws dividers above rows that follow a content or ad row. getItemOffsets reserves the
     * divider's height above the view, and onDraw paints into that gap, so both must use the same
     * needsDivider and isFullWidth rules.
     */
    inner class PackageDividerDecoration : RecyclerView.ItemDecoration() {
        private val dividerHeight = context.resources.getDimensionPixelSize(R.dimen.package_divider_height)
        private val thickDividerHeight = context.resources.getDimensionPixelSize(R.dimen.package_divider_height_thick)
        private val sideMargin = context.resources.getDimensionPixelSize(R.dimen.package_divider_side_margin).toFloat()
        private val shadowHeight = context.resources.getDimensionPixelSize(R.dimen.package_divider_shadow_height)
        private val dividerPaint = Paint().apply {
            color = context.getThemeColor(R.attr.dividerDefault)
        }
        private val shadowPaint = Paint().apply {
            color = context.getThemeColor(R.attr.dividerShadow)
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // Views without an adapter position return without setting outRect.
            if (position == RecyclerView.NO_POSITION) return

            val item = items[position]
            if (needsDivider(item, position)) {
                outRect.set(0, if (isFullWidth(item)) thickDividerHeight else dividerHeight, 0, 0)
            } else {
                outRect.set(0, 0, 0, 0)
            }
        }

        /**
         * Only an enabled row directly after a content package or an ad gets a divider. The first
         * row never does, because getOrNull(-1) is null.
         */
        private fun needsDivider(item: FeedListItem, position: Int): Boolean {
            val prevItem = items.getOrNull(position - 1)
            return item.isEnabled &&
                    (prevItem is ItemPackageBase<*> || prevItem is AdPackageBase<*>)
        }

        /**
         * Every row except a selected PackageItem gets the thick full-width divider; a selected
         * package gets the thin inset one.
         */
        private fun isFullWidth(item: FeedListItem): Boolean {
            return item !is PackageItem || item.isSelected.not()
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            for (i in 0 until parent.childCount) {
                val view = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(view)

                if (position != RecyclerView.NO_POSITION) {
                    val item = items[position]
                    if (needsDivider(item, position)) {
                        val isFullWidth = isFullWidth(item)
                        val left = if (isFullWidth) 0f else sideMargin
                        val right = parent.width - left
                        // The divider sits above the view's top margin, matching the gap reserved
                        // in getItemOffsets.
                        val top = (view.top - (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin).toFloat()

                        if (isFullWidth) {
                            // Example: thick 8, shadow 2 and top 100 draw the shadow from 92 to 94
                            // and the divider from 94 to 100.
                            c.drawRect(left, top - thickDividerHeight, right, top - thickDividerHeight + shadowHeight, shadowPaint)
                            c.drawRect(left, top - thickDividerHeight + shadowHeight, right, top, dividerPaint)
                        } else {
                            // Inset by sideMargin on both sides, since right is the width minus
                            // left.
                            c.drawRect(left, top - dividerHeight, right, top, dividerPaint)
                        }
                    }
                }
            }
        }
    }
}
