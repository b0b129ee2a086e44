/*
 * Turns a section's feed items into an ordered list of pages (groups) for a paging view, and mixes
 * in ads, a favorite cover, a follow page, a loading page and an end page. Items arrive through
 * addItem and wait in ungroupedItems. loadMorePages then lays them out into pages, keeping a few
 * pages ahead of currentIndex. Every change to groups goes through its synchronized setter, which
 * rebuilds groupedItems, clamps currentIndex, posts notifyChanged on the main thread and retries
 * ad setup. Navigation calls (setCurrentIndex, onPageLanded) drive fetching, ad placement and
 * end-of-feed logging. start must run before items flow, and destroy releases subscriptions and ad
 * web views.
 */
package flipboard.gui.section

import android.os.Bundle
import android.support.v4.util.ArrayMap
import app.experiments.flags.FavoriteCoverExperiment
import json.store.JsonHelper
import app.resources.R
import app.usage.UsageEvents
import app.util.DisplayUtils
import app.util.observeOnMainThread
import app.util.rx.ObserverAdapter
import app.util.subscribeOnIo
import com.crashlytics.android.Crashlytics
import flipboard.activities.FlipboardActivity
import flipboard.gui.ToastHelper
import flipboard.gui.board.destroyAdWebView
import flipboard.model.FeedItem
import flipboard.service.ConfigProvider
import flipboard.service.MetricsTracker as FLAdManager
import flipboard.service.FeedItemHelper
import flipboard.service.FeedUpdater
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.Section.SectionItemEvent
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.BrandSafetyChecker
import flipboard.util.reportException
import flipboard.util.RateMeHelper
import flipboard.util.RelatedItemsFetcher
import flipboard.util.bindTo
import flipboard.util.checkUiThread
import flipboard.util.withoutGroupedItems
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlin.reflect.KProperty

/**
 * Works on one section. notifyChanged receives the page list after each change, and
 * hideSectionCovers makes addItem ignore section-cover items. When getActivity returns null, start
 * does nothing.
 */
class Paginator(
        val section: Section,
        val notifyChanged: (groups: List<Group>) -> Unit,
        private val hideSectionCovers: Boolean,
        val getActivity: () -> FlipboardActivity?,
        val collectionsEnabled: Boolean,
        val similarArticleHandler: SimilarArticlesLoader,
        val usageTracker: SectionUsageTracker,
        val originalNavFrom: String
) {

    /**
     * These same instances are added and removed through contains, plus and minus, so the loading
     * and no-content pages appear at most once each.
     */
    internal val startGroup = SectionLayout.createLoadingGroup()
    internal val endGroup = SectionLayout.createNoContentGroup()

    /**
     * Sponsored collections waiting to be placed together with their companion ad.
     */
    private var sponsoredCompanionAds: List<SponsoredCompanionAd> = emptyList()

    /**
     * Page index of the first placed ad and of the last known ad page, where -1 means none yet;
     * tryInitAds resets both.
     */
    private var firstAdIndex = -1
    private var lastAdIndex = -1

    /**
     * Starts as "network" and is switched to "cache" by start when the first cached item arrives;
     * loadSourceName reports it.
     */
    var loadSource = "network"
        private set

    /**
     * Both flags use FlagDelegate, so setting either to true retries tryInitAds. Ads initialize
     * only when entered and adsNeedInit are both true and a regular page exists.
     */
    var entered: Boolean by FlagDelegate(false)

    internal var adsNeedInit: Boolean by FlagDelegate(true)

    /**
     * Items waiting to be laid out into pages. groupedItems is the set of items already on pages
     * and is rebuilt only by the groups setter.
     */
    internal var ungroupedItems: List<FeedItem> = emptyList()
    internal var groupedItems: Set<FeedItem> = emptySet()

    /**
     * Currently-loaded groups.
     */
    var groups: List<Group> = emptyList()
        @Synchronized set(value) {
            // Rebuilt before the field changes, so the duplicate checks in updateUngroupedItems
            // see the current pages.
            groupedItems = value.flatMap { it.items }.toSet()
            field = value
            // Keeps currentIndex on a real page: with 5 pages an index of 7 becomes 4. With no
            // pages, coerceAtMost(-1) gives -1 and coerceAtLeast lifts it back to 0.
            currentIndex = currentIndex.coerceAtMost(value.size - 1).coerceAtLeast(0)
            // The posted block reads groups only when it runs, so listeners get the latest list
            // even if several assignments happen first.
            FlipboardManager.instance.postOnMainThread { notifyChanged(groups) }
            tryInitAds()
        }

    /**
     * The size provider reads viewWidth and viewHeight at call time, and only ads whose isNative
     * is true reach onAdReceived.
     */
    var adManager: FLAdManager = FLAdManager.createForSection(section.sectionId,
            FLAdManager.ScreenSizeProvider { android.graphics.Point(viewWidth, viewHeight) },
            { adHolder: FLAdManager.AdPlacement -> if (adHolder.ad.isNative) onAdReceived(adHolder) })
        private set

    /**
     * A received native ad waiting for a place; placeNativeAd clears it once placed and otherwise
     * leaves it set so a later call retries.
     */
    private var currentAd: FLAdManager.AdPlacement? = null

    /**
     * Index of the current page.
     */
    internal var currentIndex = 0

    /**
     * Disposed and cleared by destroy; start sets itemsSubscription.
     */
    private var itemsSubscription: Disposable? = null
    private var relatedItemsSubscription: Disposable? = null

    /**
     * followPagePlaced limits the follow page to one per paginator and endOfFeedSent limits the
     * end-of-feed event to one, while wantsRefresh makes the next loadMorePages rebuild all pages
     * from an empty list.
     */
    private var followPagePlaced = false
    internal var loadingFromCache = false
    private var endOfFeedSent = false
    internal var wantsRefresh = false

    /**
     * Zero until setViewSize runs; the layout loop and the cover build do nothing while either
     * dimension is zero.
     */
    private var viewWidth = 0
    private var viewHeight = 0

    val hasFavoriteCover: Boolean
        get() = hasFavoriteCover(groups)

    /**
     * tryInitAds needs at least one regular page before it initializes ads.
     */
    val hasRegularPage: Boolean
        get() = groups.any { it.pageType == Group.PageType.REGULAR }

    /**
     * Debug preference, off unless set; when on, placing a sponsored collection shows a toast.
     */
    internal fun isCompanionToastEnabled(): Boolean {
        return FlipboardManager.instance.prefs.getBoolean("enable_dfp_companion_toast", false)
    }

    /**
     * Resets the ad manager and ad bookkeeping once per need. Setting adsNeedInit to false goes
     * through FlagDelegate, but only a true value triggers a retry, so this does not re-enter.
     */
    private fun tryInitAds() {
        if (entered && adsNeedInit && hasRegularPage) {
            adManager.reinit(0, 0, 0, null)
            lastAdIndex = -1
            firstAdIndex = -1
            currentAd = null
            adsNeedInit = false
        }
    }

    @Synchronized
    private fun placeFullPageAd() {
        // Nothing happens without a queued ad; the next ad is requested for the current page and
        // its franchise.
        if (!adManager.hasNextAd()) {
            return
        }
        if (currentIndex >= 0 && currentIndex < groups.size) {
            paginatorLog.debug { "Placing full page ad" }
            val nextAd = adManager.nextAd(currentIndex, groups[currentIndex].franchiseMeta, null)
            val asset = nextAd?.asset
            // Checking page <= groups.size keeps the later insert at that index in range. With 8
            // pages, an ad for page 8 is appended, while one for page 9 is logged as invalid and
            // dropped.
            if (nextAd != null && asset != null && nextAd.ad.page <= groups.size) {
                // With brand safety keys the ad is placed only after the checks, so the method
                // returns at once and the page is added asynchronously.
                if (nextAd.brandSafetyKeys != null) {
                    // Check the pages on both sides of the ad before placing it
                    val previousItems = groups.getOrNull(nextAd.ad.page - 1)?.items
                    val nextItems = groups.getOrNull(nextAd.ad.page)?.items
                    val groupChecks = listOfNotNull(
                            nextItems?.let {
                                BrandSafetyChecker.checkItems(it, nextAd.ad, nextAd.brandSafetyKeys)
                                        .doOnError { paginatorLog.debug { "Next page failed brand safety check for $nextAd" } }
                            },
                            previousItems?.let {
                                BrandSafetyChecker.checkItems(it, nextAd.ad, nextAd.brandSafetyKeys)
                                        .doOnError { paginatorLog.debug { "Previous page failed brand safety check for $nextAd" } }
                            })
                    // merge completes only when every check completes, and any failure skips the
                    // ad. If neither neighbor page exists, the merge of no checks completes and
                    // the ad is added. placeNativeAd runs in doFinally either way.
                    Completable.merge(groupChecks).toObservable<Unit>()
                            .subscribeOnIo()
                            .doOnComplete { addAdGroup(nextAd) }
                            .doOnError { paginatorLog.debug { "Not placing $nextAd" } }
                            .onErrorResumeNext(Observable.empty<Unit>())
                            .doFinally { placeNativeAd() }
                            .subscribe(ObserverAdapter())
                    return
                }
                addAdGroup(nextAd)
                return
            }
            paginatorLog.debug { "Ad was invalid :(" }
            return
        }
        paginatorLog.debug { "Index $currentIndex is outside 0..${groups.size - 1}" }
    }

    @Synchronized
    private fun placeNativeAd() {
        // Works only while a native ad waits in currentAd.
        val adHolder = currentAd ?: return
        val ad = adHolder.ad ?: return
        // The ad must go after both the current page and the last page the ad manager saw:
        // currentIndex 2 and lastPageShown 4 give minIndex 5.
        val minIndex = currentIndex.coerceAtLeast(adManager.lastPageShown) + 1
        // Finds the last page holding any ad item, or -1 if none; lastAdIndex only ever moves
        // forward to it.
        val lastAdGroupIndex = groups.indexOfLast { group -> group.items.firstOrNull { it.adHolder != null } != null }
        if (lastAdIndex < lastAdGroupIndex) {
            lastAdIndex = lastAdGroupIndex
        }
        // Keeps spacing from the last ad: lastAdIndex 3 with min_items_before_shown 4 gives 7, and
        // max(5, 7) is 7. With no ad yet, lastAdIndex -1 counts as 0.
        var insertIndex = minIndex.coerceAtLeast(lastAdIndex.coerceAtLeast(0) + ad.min_items_before_shown)
        if (insertIndex < groups.size) {
            // Don't split up a franchise, skip to its end
            val franchiseMeta = groups[insertIndex].franchiseMeta
            if (franchiseMeta != null && franchiseMeta.pageInFranchise != 0) {
                // Example: an index landing on page 1 of a 3-page franchise adds 3 - 1 = 2, so
                // index 7 becomes 9.
                insertIndex += franchiseMeta.totalPagesInFranchise - franchiseMeta.pageInFranchise
            }
        }
        // Records where the first ad was aimed even if it is not placed in this call; sponsored
        // collections in loadMorePages wait on this value.
        if (firstAdIndex < 0) {
            firstAdIndex = insertIndex
        }
        paginatorLog.debug {
            "Trying to place ad at ${ad.min_items_before_shown} items away from last ad. (insert index = $insertIndex, grouped pages count = ${groups.size}, ungrouped items count = ${ungroupedItems.size})"
        }
        // Ordinary native ads may share a page or join the waiting items. MRAID full-bleed ads and
        // DFP custom template ads only get a page of their own.
        if (!ad.item.isMraidAdxFullBleed && ad.item.dfpNativeCustomTemplateAd == null) {
            if (insertIndex < groups.size) {
                val group = groups[insertIndex]
                // A single plain item may share its page with the ad
                val adGroup = if (group.items.size <= 1 && group.items.firstOrNull { it.isGroup() } == null && group.franchiseMeta == null) {
                    // layoutPage decides whether the item and the ad fit together. Only a result
                    // with more than one item replaces the old page, which is removed before the
                    // merged page is inserted at the same index.
                    val (mergedGroup, _) = SectionLayout.layoutPage(section, group.items + listOf(ad.item), emptyList(), ArrayList(), viewWidth, viewHeight, false)
                    if (mergedGroup != null && mergedGroup.items.size > 1) {
                        val withoutMerged = groups.toMutableList()
                        withoutMerged.removeAt(insertIndex)
                        groups = withoutMerged
                        mergedGroup
                    } else {
                        // Fallback: the ad gets its own backup page, and the existing page moves
                        // one index later.
                        Group(section, SectionPageTemplates.BACKUP_TEMPLATE, ad.item, Group.PageType.REGULAR)
                    }
                } else {
                    Group(section, SectionPageTemplates.BACKUP_TEMPLATE, ad.item, Group.PageType.REGULAR)
                }
                val newGroups = groups.toMutableList()
                newGroups.add(insertIndex, adGroup)
                groups = newGroups
                currentAd = null
                paginatorLog.debug { "native ad is placed at page index $insertIndex in template ${adGroup.template.name}" }
            } else if (ungroupedItems.size >= insertIndex - groups.size) {
                // The section receives the ad's content (the referred item, a group's children or
                // the item itself), while the waiting list gets ad.item.
                val adItems = if (ad.item.isNativeAd) {
                    listOf(ad.item.refersTo)
                } else if (ad.item.isGroup()) {
                    ad.item.items ?: emptyList()
                } else {
                    listOf(ad.item)
                }
                section.addInjectedItems(adItems)
                currentAd = null
                val ungroupedIndex = (insertIndex - groups.size).coerceAtLeast(0)
                paginatorLog.debug { "Inserting ${ad.item.title} (${ad.item.id}) into ungrouped items at $ungroupedIndex." }
                val lastGroupItems = groups.lastOrNull()?.items ?: emptyList()
                // Records the last page's items plus all waiting items as the ad's neighbors.
                BrandSafetyChecker.recordNeighbors(lastGroupItems + ungroupedItems, adHolder)
                val newUngroupedItems = ungroupedItems.toMutableList()
                newUngroupedItems.add(ungroupedIndex, ad.item)
                updateUngroupedItems(newUngroupedItems)
            } else {
                // currentAd stays set, so the next placeNativeAd call tries again.
                paginatorLog.debug { "Couldn't insert because there weren't enough non-ads yet :(" }
            }
        } else if (insertIndex < groups.size) {
            val group = Group(section, SectionPageTemplates.BACKUP_TEMPLATE, ad.item, Group.PageType.REGULAR)
            val newGroups = groups.toMutableList()
            newGroups.add(insertIndex, group)
            groups = newGroups
            currentAd = null
            paginatorLog.debug { "Full page banner ad is placed at page index $insertIndex" }
        }
    }

    /**
     * Waiting items minus those that withoutGroupedItems filters out against the current pages;
     * loadMorePages takes its next item from here.
     */
    internal fun ungroupedItemsNotInGroups(): List<FeedItem> {
        return ungroupedItems.asSequence().withoutGroupedItems(groups).toList()
    }

    /**
     * Discards the pending ad and destroys the web views of ad items on every page, then disposes
     * both subscriptions.
     */
    fun destroy() {
        paginatorLog.debug { "Destroying paginator $this" }
        adManager.discardAd()
        for (group in groups) {
            for (item in group.items.filter { it.isAdWithWebView }) {
                item.adHolder?.destroyAdWebView()
            }
        }
        itemsSubscription?.dispose()
        itemsSubscription = null
        relatedItemsSubscription?.dispose()
    }

    /**
     * Must run on the UI thread. Only regular and favorite cover pages are saved, so ad, follow,
     * loading and end pages are rebuilt after a restore. Waiting items are saved as ids only.
     */
    fun saveState(): Bundle {
        checkUiThread("saveState on $this")
        val bundle = Bundle()
        bundle.putParcelableArrayList("grouped_items", ArrayList(groups.filter { it.pageType == Group.PageType.REGULAR || it.pageType == Group.PageType.FAVORITE_COVER }))
        bundle.putStringArrayList("ungrouped_item_ids", ArrayList(ungroupedItems.map { it.id }))
        return bundle
    }

    private fun buildFavoriteCoverGroup(forceNow: Boolean): Group? {
        synchronized(this) {
            // Uses one cover item in the single-item cover experiment for cover-stories sections,
            // and three otherwise.
            val coverItemCount = if (FavoriteCoverExperiment.isSingleItemCover() && section.isCoverStories) {
                1
            } else {
                3
            }
            // Ends up holding the latest group item that the lazy sequence opened while taking
            // cover items.
            var sourceGroupItem: FeedItem? = null
            // Group items are opened into their children, so cover items can come from inside a
            // group; only posts passing isValidPost count.
            var coverItems = ungroupedItems.asSequence()
                    .flatMap { item ->
                        if (item.isGroup()) {
                            sourceGroupItem = item
                            (item.items ?: emptyList()).asSequence()
                        } else {
                            sequenceOf(item)
                        }
                    }
                    .filter { isValidPost(it) }
                    .take(coverItemCount)
                    .toList()
            // With too few items only the first is kept, so a forced cover uses one item. For
            // example, 2 found of 3 needed gives a one-item cover on the backup template.
            if (coverItems.size < coverItemCount) {
                coverItems = coverItems.take(1)
            }
            if (coverItems.size < coverItemCount && !forceNow) {
                // Wait for more items before building the cover
                return null
            }
            val group = if (coverItems.isNotEmpty()) {
                val groupItem = sourceGroupItem
                if (groupItem != null) {
                    // Keep the rest of the group's items in a copy of the group
                    val remainingGroupItem = JsonHelper.fromJson(JsonHelper.toJson(groupItem), FeedItem::class.java)!!
                    remainingGroupItem.items = remainingGroupItem.items?.filter { !coverItems.contains(it) }
                    val newUngroupedItems = ungroupedItems.toMutableList()
                    val index = newUngroupedItems.indexOf(groupItem)
                    newUngroupedItems.remove(groupItem)
                    newUngroupedItems.add(index, remainingGroupItem)
                    updateUngroupedItems(newUngroupedItems)
                } else {
                    // Plain items used on the cover leave the waiting list.
                    updateUngroupedItems(ungroupedItems - coverItems)
                }
                val template = if (coverItems.size == 3) SectionPageTemplates.HOME_FEED_COVER_SIDE_BY_SIDE_TEMPLATE else SectionPageTemplates.BACKUP_TEMPLATE
                Group(section, template, coverItems.toMutableList(), Group.PageType.FAVORITE_COVER)
            } else {
                // Reached only when forced with no usable items: a placeholder post carries the
                // section title.
                val item = FeedItem("post")
                item.title = section.title
                Group(section, SectionPageTemplates.BACKUP_TEMPLATE, mutableListOf(item), Group.PageType.FAVORITE_COVER)
            }
            return group
        }
    }

    @Synchronized
    private fun maybeInsertFollowPage(page: Int) {
        // Fires only when landing on index 6 (page + 1 == 7) and at least four suggestions are
        // sections the user does not follow. The follow page goes in at index 7, right after the
        // landed page.
        if (!followPagePlaced && page + 1 == 7) {
            val unfollowedSuggestions = section.followSuggestions.filter { suggestion ->
                val followedSection = FlipboardManager.instance.user.findSectionById(suggestion.remoteId)
                followedSection == null || !followedSection.isFollowed
            }
            if (unfollowedSuggestions.size >= 4) {
                paginatorLog.debug { "Placing follow page" }
                val followGroup = SectionLayout.createFollowDiscoveryGroup(section)
                val newGroups = groups.toMutableList()
                newGroups.add(7, followGroup)
                groups = newGroups
                followPagePlaced = true
            }
        }
    }

    val loadSourceName: String
        get() = loadSource

    @Synchronized
    internal fun updateUngroupedItems(items: List<FeedItem>) {
        // Duplicates are removed and reported, keeping the first occurrence of each.
        val distinctItems = items.distinct()
        val duplicateCount = items.size - distinctItems.size
        if (duplicateCount > 0) {
            reportException(IllegalStateException("Duplicate ungrouped items in paginator"), "There were $duplicateCount duplicate items. Section is ${section.sectionId}")
        }
        // Normally, items already on a page are dropped, except ad items with a flintAd. During a
        // refresh all pages are rebuilt from scratch, so grouped items are kept.
        if (!wantsRefresh) {
            // Splits items into true (already on a page and not an ad) and false (everything
            // else).
            val itemsByAlreadyGrouped = distinctItems.groupByTo(ArrayMap<Boolean, MutableList<FeedItem>>()) { it.flintAd == null && groupedItems.contains(it) }
            val remaining = itemsByAlreadyGrouped[false] ?: emptyList<FeedItem>()
            val alreadyGrouped = itemsByAlreadyGrouped[true] ?: emptyList<FeedItem>()
            if (alreadyGrouped.isNotEmpty()) {
                for (item in alreadyGrouped) {
                    Crashlytics.log("Duplicate item: ${JsonHelper.toJson(item)}")
                    item.flintAd?.let {
                        Crashlytics.log("Ad for dupe: $it")
                    }
                }
                reportException(IllegalStateException("Ungrouped items in paginator that were already grouped"), "There were ${alreadyGrouped.size} duplicate items. Section is ${section.sectionId}")
            }
            ungroupedItems = remaining
            return
        }
        ungroupedItems = distinctItems
    }

    /**
     * A favorite cover counts only when it is the first page.
     */
    private fun hasFavoriteCover(groups: List<Group>): Boolean {
        return groups.firstOrNull()?.pageType == Group.PageType.FAVORITE_COVER
    }

    /**
     * Fetches if near the end, places any waiting native ad and may queue a rate-me item. It then
     * lays out more pages when two or fewer remain past the index: 10 pages at index 8 leave 2.
     */
    fun setCurrentIndex(index: Int) {
        currentIndex = index
        fetchMoreIfNeeded(index)
        placeNativeAd()
        if (index > 0 && RateMeHelper.shouldShowRateMe()) {
            val rateMeItem = FeedItem()
            rateMeItem.type = "synthetic-rate-me"
            rateMeItem.id = "synthethic-rate-me-" + System.currentTimeMillis()
            synchronized(this) {
                // The rate-me item goes to the front of the waiting list, so the next page built
                // picks it up first.
                updateUngroupedItems(listOf(rateMeItem) + ungroupedItems)
            }
            // Stores the launch count and the time the prompt was queued.
            FlipboardManager.instance.prefs.edit()
                    .putInt("rate_launch", FlipboardManager.instance.launchCount)
                    .putLong("rate_time", System.currentTimeMillis())
                    .apply()
        }
        if (groups.size - currentIndex <= 2) {
            loadMorePages()
        }
    }

    fun setViewSize(width: Int, height: Int) {
        if (viewWidth != width || viewHeight != height) {
            viewWidth = width
            viewHeight = height
            // An empty observable completes at once, so this only schedules loadMorePages through
            // observeOnMainThread for the new size.
            Observable.empty<Any>().observeOnMainThread().doOnComplete { loadMorePages() }.subscribe()
        }
    }

    @Synchronized
    fun start(savedState: Bundle?) {
        val activity = getActivity()
        if (activity != null) {
            // Saved pages are kept only when they hold exactly as many items as their template;
            // resetItems runs whenever saved pages are present.
            val restoredGroups = savedState?.getParcelableArrayList<Group>("grouped_items")?.let { savedGroups ->
                section.resetItems()
                savedGroups.filter { it.items.size == it.template.numberOfItems }
            }
            if (restoredGroups != null) {
                groups = restoredGroups
                // Saved ids are resolved through the section, and ids it no longer finds are
                // dropped.
                savedState?.getStringArrayList("ungrouped_item_ids")?.let { ids ->
                    updateUngroupedItems(ids.mapNotNull { section.findItemById(it) })
                }
            } else {
                groups = listOf(startGroup)
            }
            // Set after groups so ads reinitialize once the restored or loading pages are in
            // place.
            adsNeedInit = true
            val fetchStarted = Ref.BooleanRef()
            var events = section.itemEventBus.events()
            val isColdStart = savedState == null && !section.isFetching
            // True when the last update was within 15 minutes (900000 ms).
            val isRecentlyUpdated = System.currentTimeMillis() - section.lastUpdateTime < 900000L
            val isOffline = !FlipboardManager.instance.networkManager.isConnected
            // Cached items are used for a cold start that is recent or offline, or for a
            // cached-only section. Otherwise the section is fetched, but a feed update starts only
            // when there is no saved state.
            if (!(isColdStart && (isRecentlyUpdated || isOffline)) && !section.isCachedOnly) {
                if (savedState == null) {
                    FeedUpdater.updateFeed(section, true)
                }
                paginatorLog.debug { "Not using cached items" }
            } else {
                paginatorLog.debug { "Trying to use cached items" }
                // Each cached item passes through handleItemEvents into addItem, and only NewItem
                // events continue.
                val existingItems = handleItemEvents(section.getExistingItems()).filter { it is SectionItemEvent.NewItem }
                var isFirstItem = true
                val cachedItems = existingItems.doOnNext {
                    if (isFirstItem) {
                        isFirstItem = false
                        loadSource = "cache"
                    }
                }
                // the cached items end as a fetch does (a cover is built even from fewer items than it takes)
                fetchStarted.element = true
                // The cached items play first, then a single FetchEndedEvent(true), and only after
                // that the live section events.
                events = events.startWith(cachedItems.ignoreElements().andThen(Observable.just<SectionItemEvent>(Section.FetchEvent.FetchEndedEvent(true))))
            }
            // Events are bound to the activity through bindTo; SectionEventHandler receives the
            // flag telling it whether a fetch already counts as started.
            itemsSubscription = events.bindTo(activity).subscribe(SectionEventHandler<Any>(this, fetchStarted))
        }
    }

    @Synchronized
    private fun addAdGroup(nextAd: FLAdManager.AdPlacement) {
        // Inserts the ad page at the index the ad names; placeFullPageAd has already checked that
        // index against the page count.
        paginatorLog.debug { "Adding the group on ${nextAd.ad.page}, current page is $currentIndex" }
        val group = SectionLayout.createAdGroup(section, nextAd)
        if (firstAdIndex < 0) {
            firstAdIndex = nextAd.ad.page
        }
        val newGroups = groups.toMutableList()
        newGroups.add(nextAd.ad.page, group)
        groups = newGroups
    }

    @Synchronized
    internal fun addItem(item: FeedItem) {
        // Invalid items, and section covers when hideSectionCovers is set, are ignored. An
        // appended item can still be dropped by updateUngroupedItems if it is already on a page.
        if (FeedItemHelper.isValidItem(item) && (!hideSectionCovers || !item.isSectionCover)) {
            updateUngroupedItems(ungroupedItems + item)
            // Placing a waiting native ad before layout lets it enter the waiting items that
            // loadMorePages then uses.
            placeNativeAd()
            loadMorePages()
            placeFullPageAd()
        }
    }

    fun containsItem(feedItem: FeedItem): Boolean {
        // AMP items are matched by sourceAMPURL and others by sourceURL, checking both pages and
        // waiting items.
        return if (feedItem.isAMP) {
            groupedItems.map { it.sourceAMPURL }.contains(feedItem.sourceAMPURL)
                    || ungroupedItems.map { it.sourceAMPURL }.contains(feedItem.sourceAMPURL)
        } else {
            groupedItems.map { it.sourceURL }.contains(feedItem.sourceURL)
                    || ungroupedItems.map { it.sourceURL }.contains(feedItem.sourceURL)
        }
    }

    @Synchronized
    internal fun fetchMoreIfNeeded(index: Int) {
        // At end of feed the loading page is swapped for the end page, and each change happens at
        // most once.
        if (section.isEndOfFeed) {
            if (groups.contains(startGroup)) {
                groups = groups - startGroup
            }
            if (!groups.contains(endGroup)) {
                groups = groups + endGroup
            }
        } else if (ungroupedItems.size < 10 && groups.size - index < 5 && section.hasMoreItems && !section.isLoadComplete) {
            paginatorLog.debug { "Fetching more" }
            FeedUpdater.fetchMore(section)
            if (section.isFetching) {
                addLoadingGroup()
            }
        }
    }

    /**
     * Number of pages kept ahead of currentIndex: 5 on tablets, 3 otherwise.
     */
    internal fun loadMorePages(pagesAhead: Int = if (FlipboardManager.instance.isTablet) 5 else 3) {
        synchronized(this) {
            // the stories the user hides now (a muted source) are not laid out in new pages
            updateUngroupedItems(ungroupedItems.filter { !FlipboardManager.instance.user.isItemHidden(it) })
            if (!section.isLoadComplete && section.meta.numbered && ungroupedItems.size < SectionLayout.defaultTemplate.numberOfItems) {
                // Wait for a full page worth of items to load for numbered sections.
                return
            }
            // A refresh builds from an empty list; otherwise new pages are appended to the current
            // ones.
            var newGroups: List<Group> = if (wantsRefresh) emptyList() else groups
            // Reads newGroups on every call, so it tracks pages added in the loop: 6 pages at
            // index 2 leave 4, which is more than 3. It also stops once nothing waits.
            val hasEnoughPages = { newGroups.size - currentIndex > pagesAhead || ungroupedItemsNotInGroups().isEmpty() }
            // With collections on, no regular pages are laid out until a cover exists. This call
            // only tries to build the cover, which may still wait for more items.
            if (collectionsEnabled && !hasFavoriteCover(newGroups)) {
                if (viewWidth > 0 && viewHeight > 0) {
                    val favoriteCover = buildFavoriteCoverGroup(false)
                    if (favoriteCover != null) {
                        val withCover = newGroups.toMutableList()
                        withCover.add(0, favoriteCover)
                        newGroups = withCover
                    }
                }
            } else {
                // Each pass handles the first waiting item; nothing is laid out without a view
                // size.
                while (!hasEnoughPages() && viewWidth > 0 && viewHeight > 0) {
                    val item = ungroupedItemsNotInGroups().first()

                    // Check to see if we should inject a companion ad.
                    val flintAd = item.flintAd
                    val companionAds = flintAd?.companion_ads?.firstOrNull()
                    var companionGroup: Group? = null
                    // A companion ad marked outside the carousel gets its own page; index -2 goes
                    // before the item's page, and any other index goes after it.
                    if (companionAds?.companion_ad != null && companionAds.isOutsideCarousel()) {
                        companionGroup = SectionLayout.createAdGroup(section,
                                FLAdManager.AdPlacement(companionAds.companion_ad, flintAd.getBestAssetToDisplay(viewWidth, viewHeight, false)))
                        if (companionAds.getIndex() == -2) {
                            // Index -2 places the companion ad before the item's page
                            newGroups = newGroups + companionGroup
                            companionGroup = null
                        }
                    }

                    if (item.isGroup()) {
                        newGroups = if (item.isStoryBoard) {
                            // A storyboard stays a single page, while other groups become
                            // franchise pages laid out against the regular pages so far. Adding a
                            // real page removes the loading page.
                            newGroups + Group(section, SectionPageTemplates.BACKUP_TEMPLATE, item, Group.PageType.REGULAR) - startGroup
                        } else {
                            newGroups + SectionLayout.buildFranchiseGroups(section, item, newGroups.filter { it.pageType == Group.PageType.REGULAR }.toMutableList(), viewWidth, viewHeight) - startGroup
                        }
                        // drop(1) removes the first entry of the waiting list.
                        updateUngroupedItems(ungroupedItems.drop(1))
                    } else {
                        // The first page leaves room for the profile or topic header
                        val isFirstPage = newGroups.filter { it != startGroup && it != endGroup }.isEmpty()
                        val hasProfileHeader = section.isProfile && isFirstPage
                        val hasTopicHeader = section.isTopic && isFirstPage
                        // The first real page is shortened by the estimated height of the header.
                        val pageHeight = when {
                            hasProfileHeader -> viewHeight - FlipboardManager.instance.resources.getDimensionPixelSize(R.dimen.profile_header_estimated_height)
                            !hasTopicHeader -> viewHeight
                            else -> viewHeight - FlipboardManager.instance.resources.getDimensionPixelSize(R.dimen.topic_header_estimated_height)
                        }
                        // layoutPage picks items for one page from the waiting ones. The items it
                        // reports as used leave the waiting list even if no page comes back.
                        val (page, usedItems) = SectionLayout.layoutPage(section, ungroupedItemsNotInGroups(), newGroups.filter { it.pageType == Group.PageType.REGULAR }, ArrayList(), viewWidth, pageHeight, false)
                        if (page != null) {
                            newGroups = newGroups + page - startGroup
                        }
                        updateUngroupedItems(ungroupedItems - usedItems)
                    }

                    if (companionGroup != null) {
                        newGroups = newGroups + companionGroup
                    }

                    synchronized(this) {
                        // First choice is a sponsored ad anchored to this item or to no item;
                        // second choice is one whose anchor already sits on a current page.
                        val sponsoredAd = sponsoredCompanionAds.firstOrNull { it.anchorItem === item || it.anchorItem == null }
                                ?: sponsoredCompanionAds.firstOrNull { companionAd -> groups.firstOrNull { it.items.contains(companionAd.anchorItem) } != null }
                        // Placed only once a first ad exists above page 0 and pacing is met:
                        // firstAdIndex 4 with pacing 6 needs 10 pages.
                        if (sponsoredAd != null && firstAdIndex > 0 && newGroups.size >= firstAdIndex + adManager.getPacingForSection(section)) {
                            newGroups = newGroups + sponsoredAd.collectionGroups + sponsoredAd.adGroup
                            val adHolder = sponsoredAd.adGroup.items.first().adHolder
                            // The ad's page is set to the page count after appending, and the ad
                            // manager records it.
                            adHolder?.ad?.page = newGroups.size
                            adHolder?.let { adManager.recordAdPage(it) }
                            sponsoredCompanionAds = sponsoredCompanionAds - sponsoredAd
                            if (isCompanionToastEnabled()) {
                                getActivity()?.let { activity ->
                                    ToastHelper.showInfo(activity, "Placing the sponsored collection with companion ad. Collection title " + item.title)
                                }
                            }
                        }
                    }
                }
            }

            if (section.isLoadComplete) {
                // Once loading is complete, the end page goes last if the feed has ended or only
                // section covers exist.
                if (section.isEndOfFeed || section.items.filter { !it.isSectionCover }.isEmpty()) {
                    if (newGroups.lastOrNull() != endGroup) {
                        val hasSectionCover = if (!collectionsEnabled) section.items.any { it.isSectionCover } else false
                        val hasRegularGroup = if (hasSectionCover) newGroups.any { it.pageType == Group.PageType.REGULAR } else false
                        // A section with a cover only gets its end page once a regular page exists
                        if (!hasSectionCover || hasRegularGroup) {
                            // Removing then adding moves an existing end page to the end: [a, end,
                            // b] becomes [a, b, end].
                            newGroups = newGroups - endGroup + endGroup
                        }
                    }
                }
            }

            // A refresh that produced no pages keeps the old ones and stays pending for the next
            // call.
            if (wantsRefresh) {
                if (newGroups.isNotEmpty()) {
                    groups = newGroups
                    wantsRefresh = false
                }
            } else if (groups !== newGroups) {
                groups = newGroups
            }
        }
    }

    /**
     * The first NewItem clears loadingFromCache, and each NewItem is passed to addItem as it goes
     * by; events continue downstream unchanged.
     */
    private fun handleItemEvents(events: Observable<SectionItemEvent>): Observable<SectionItemEvent> {
        var receivedItem = false
        return events.doOnNext { event ->
            if (event is SectionItemEvent.NewItem) {
                if (!receivedItem) {
                    receivedItem = true
                    loadingFromCache = false
                }
                addItem(event.item)
            }
        }
    }

    private fun fetchRelatedItems(itemId: String, event: SectionItemEvent.NewItem) {
        val activity = getActivity()
        if (activity != null) {
            relatedItemsSubscription = RelatedItemsFetcher.fetch(section, itemId, DisplayUtils.pxToDp(viewWidth, activity), DisplayUtils.pxToDp(viewHeight, activity))
                    .subscribeOnIo().observeOnMainThread()
                    .doOnNext { relatedItems -> similarArticleHandler.onRelatedItemsLoaded(event, relatedItems) }
                    .doOnError { similarArticleHandler.onRelatedItemsFailed(event) }
                    .doFinally { relatedItemsSubscription = null }
                    .subscribeWith(ObserverAdapter())
        }
    }

    /**
     * Returns whether the loading page was added; it is never added twice.
     */
    fun addLoadingGroup(): Boolean {
        return if (!groups.contains(startGroup)) {
            groups = groups + startGroup
            true
        } else {
            false
        }
    }

    fun onPageLanded(page: Int) {
        paginatorLog.debug { "Landed on page $page" }
        val group = groups.getOrNull(page)
        if (group != null) {
            // Takes the page's ad from the group's ad first, then from the first item with a
            // flintAd, then from its franchise item.
            var ad = group.ad?.ad ?: group.items.firstOrNull { it.flintAd != null }?.flintAd
            if (ad == null) {
                ad = group.franchiseMeta?.item?.flintAd
            }
            paginatorLog.debug { "Ad here: ${ad?.ad_id}" }
            // The callback rebuilds the favorite cover, forcing it only when landing on the first
            // page.
            adManager.onPageLanded(page, ad, group.items.size, null) { refreshFavoriteCover(page == 0) }
        }

        placeFullPageAd()

        // Check if it's time to show the follow discovery page.
        if (System.currentTimeMillis() > section.meta.lastShownFollowDiscoveryTimeMillis + TimeUnit.SECONDS.toMillis(ConfigProvider.getConfigSetting().FollowDiscoveryInjectionMinimumRefreshInterval)) {
            maybeInsertFollowPage(page)
        }

        loadMorePages()

        // Logged once per paginator, on the last page with nothing waiting, and only for sections
        // that are not placeholders.
        if (!endOfFeedSent && page == groups.size - 1 && ungroupedItems.isEmpty() && !section.isPlaceholder) {
            // If you navigate to the final page of a section, and there was nothing more to load, log an end-of-feed usage event.
            val event = UsageEvents.createSectionEvent(UsageEvent.EventCategory.general, UsageEvent.EventAction.end_of_feed, section)
            event.set(UsageEvent.CommonEventData.page_num, groups.size)
            // Board feeds report their root topic as the section id.
            if (section.feedType == "board" && section.meta.rootTopic != null) {
                event.set(UsageEvent.CommonEventData.section_id, section.meta.rootTopic)
            }
            event.set(UsageEvent.CommonEventData.method, if (section.isTapToReload) "tap_to_reload" else "never_load_more")
            event.set(UsageEvent.CommonEventData.number_items, FlipboardManager.instance.user.sections.count { !it.isCoverStories })
            event.set(UsageEvent.CommonEventData.tap_count, section.items.size)
            event.submit()
            endOfFeedSent = true
        }
    }

    @Synchronized
    private fun onAdReceived(adHolder: FLAdManager.AdPlacement) {
        paginatorLog.debug { "Got ad: ${adHolder.ad}" }
        FlipboardManager.instance.postOnMainThread {
            currentAd = adHolder
            placeNativeAd()
        }
    }

    @Synchronized
    fun insertItem(insertedItem: FeedItem) {
        // The new page goes right after the current one, or one later if that page is an ad page
        // or starts with an ad item. At currentIndex 3, with page 4 an ad page, the item lands at
        // 5.
        var index = currentIndex + 1
        if (index < groups.size) {
            if (groups[index].pageType != Group.PageType.AD) {
                // Keep the page that starts with an ad right after the current page
                if (groups[index].items?.firstOrNull()?.flintAd != null) {
                    index++
                }
            } else {
                index++
            }
        }
        val group = Group(section, SectionPageTemplates.BACKUP_TEMPLATE, insertedItem, Group.PageType.REGULAR)
        val newGroups = groups.toMutableList()
        newGroups.add(index, group)
        groups = newGroups
    }

    @Synchronized
    internal fun refreshFavoriteCover(forceNow: Boolean) {
        // A built cover replaces whatever page is at index 0; if the cover is not ready, nothing
        // changes.
        val favoriteCover = buildFavoriteCoverGroup(forceNow)
        if (favoriteCover != null) {
            val newGroups = groups.toMutableList()
            newGroups[0] = favoriteCover
            groups = newGroups
        }
    }

    @Synchronized
    fun hideItem(id: String) {
        // Drops pages of the franchise whose item has that id, then lays out pages to fill the
        // gap.
        groups = groups.filter { group -> id != group.franchiseMeta?.item?.id }
        loadMorePages()
        getActivity()?.let { activity ->
            ToastHelper.showInfo(activity, activity.getString(R.string.hidden_item_text_hidden))
        }
    }

    @Synchronized
    fun removeAdGroup(group: Group) {
        // Acts only once the user has flipped past the page: with the group at 4, currentIndex 5
        // gives 4 >= 4.
        val index = groups.indexOf(group)
        val current = currentIndex - 1 // Assume that we've already navigated away from the ad group
        if (index >= 0 && current >= index) {
            // Only pages with web-view ads are changed.
            if (group.items.any { it.isAdWithWebView }) {
                FlipboardManager.instance.crashInfo.breadcrumbs.add("Removing ad after flipping away. Group has ${group.items.size} items")
                if (group.items.size != 1) {
                    val remainingItems = group.items.filter { !it.isAdWithWebView }
                    // The remaining items need a template for exactly their count; without one,
                    // the page is removed and the problem reported.
                    val template = FlipboardManager.instance.pageTemplates.firstOrNull { it.numberOfItems == remainingItems.size }
                    if (template == null) {
                        reportException(IllegalStateException("Couldn't find template for group with ${remainingItems.size} items"))
                        groups = groups - group
                    } else {
                        groups = groups.map {
                            if (it === group) {
                                Group(section, template, remainingItems, group.pagebox, true, viewWidth, viewHeight, false)
                            } else {
                                it
                            }
                        }
                    }
                } else {
                    groups = groups - group
                }
                // Web views are destroyed after the page has left the list.
                group.items.filter { it.isAdWithWebView }.forEach { item ->
                    item.adHolder?.destroyAdWebView()
                }
            }
        }
    }

    /**
     * A sponsored collection's pages and its ad page, placed together in loadMorePages; a null
     * anchorItem matches any item.
     */
    data class SponsoredCompanionAd(
            val anchorItem: FeedItem?,
            val collectionGroups: List<Group>,
            val adGroup: Group
    )

    /**
     * Boolean property that tries to initialize the ads whenever it is set to true.
     */
    inner class FlagDelegate(private var flag: Boolean) {

        operator fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
            return flag
        }

        /**
         * Only a true value triggers a retry, so tryInitAds clearing adsNeedInit does not loop.
         */
        operator fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
            flag = value
            if (value) {
                tryInitAds()
            }
        }
    }

    companion object {
        /**
         * Cover items must be posts that pass FeedItemHelper's validity check and are not muted by
         * the user.
         */
        fun isValidPost(item: FeedItem): Boolean {
            return item.isPost && FeedItemHelper.isValidItem(item) && !FlipboardManager.instance.user.isItemMuted(item)
        }
    }
}
