/*
 * Shows a group feed item as a horizontal carousel of pages built from its sub-items, multi-page
 * spans and any flint-ad companion ads, with a panning background image behind multi-page items.
 * setItem builds the CarouselItem list and hands it to CarouselView, which calls back into
 * getTileView to create each page view and into the page-change callbacks as the user swipes.
 * Swipes move the background image, toggle which page is active, track item views and log swipe
 * and ad-impression events. check(visible) starts and stops view-duration metrics, the view-event
 * counter and the ad verification session as the view enters and leaves the screen.
 * setClickListeners and setViewFlags must be called before pages are built or selected, because
 * getTileView and onPageSelected read those lateinit fields.
 */
package flipboard.gui.section.item

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import core.R
import app.util.Utils
import app.util.isNotEmptyCollection
import app.util.observeOnMainThread
import app.base.Checker
import app.mediacontrol.NativeAdSession
import flipboard.app.flip.AppEvents
import flipboard.gui.CarouselView
import flipboard.gui.FLTextIntf
import flipboard.gui.PanningImageView
import flipboard.gui.bindView
import flipboard.gui.section.CarouselPage
import flipboard.gui.section.SectionUsageTracker
import flipboard.gui.section.SectionViewAdapter
import flipboard.model.Ad
import flipboard.model.FeedItem
import flipboard.service.MetricsTracker
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.bindTo
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicInteger

/**
 * A carousel view for group items and flint ads.
 * This is a container for sub-items that may have different types,
 * such as images, videos and ads.
 */
class StoryboardView
(context: Context) : FrameLayout(context), SectionItem, Checker, CarouselView.ViewAdapter<StoryboardView.CarouselItem>, ViewPager.OnPageChangeListener {
    var feedItem: FeedItem? = null
    private lateinit var section: Section
    // Resolved lazily from the inflated item_storyboard layout, so it is only usable after the
    // init block has run.
    internal val carouselView: CarouselView by bindView(R.id.carousel_view)
    internal val panningBackgroundImageView: PanningImageView by bindView(R.id.panning_background_image)

    // Counts view events received while the view is visible. It is an AtomicInteger because the
    // bus callback in check is not moved to the main thread.
    internal val pageViewCount = AtomicInteger(0)
    private lateinit var onHorizontalPageChange: () -> Unit

    private lateinit var storyBoardClickListener: View.OnClickListener
    private var lastScrollOffset: Int = 0
    private lateinit var carouselItems: List<CarouselItem>
    private var viewabilitySubscription: Disposable? = null
    private var verificationTracker: NativeAdSession? = null
    private lateinit var storyBoardViewFlags: SectionViewAdapter.ItemViewFlags
    // Distinct sub-items whose display metric was logged during the current visible period. Its
    // size is reported when the view is hidden, and it is then cleared.
    private val loggedItems = mutableListOf<FeedItem>()
    // Set to the elapsedRealtime value when the view becomes visible, and -1 when it is not
    // visible, so that a hide without a matching show logs no duration.
    private var visibleStartTime: Long = -1L
    // Carousel positions of the first and last page of a multi-page item, set in
    // buildCarouselItems. They stay -1 when there is no such item. With several multi-page items,
    // they end up describing the last one.
    private var firstPageIndex = -1
    private var lastPageIndex = -1
    // Stays -1 until the first onPageSelected, so onPageSelected and check skip their page work
    // before any page has been selected.
    private var currentPage = -1
    private var itemType: Int = 0
    var sectionViewUsageTracker: SectionUsageTracker? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.item_storyboard, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Stop panning the background image once a flip starts
        AppEvents.events()
                .filter { it.type == AppEvents.FlipEventType.FLIP_STARTED }
                .observeOnMainThread()
                .doOnNext { panningBackgroundImageView.stopPanning() }
                .bindTo(this)
                .subscribe()

        // Refreshes the pages when the user's mute events fire, so the hidden-item check in
        // getTileView runs again. Like the flip subscription above, it is bound to this view
        // through bindTo.
        FlipboardManager.instance.currentUser.muteEvents.events().bindTo(this).subscribe {
            carouselView.refreshViews()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Pixel drag since the last callback, used to pan the background by the same amount.
        val delta = positionOffsetPixels - lastScrollOffset
        val visibility = computeVisibilityFraction((position.toFloat() + positionOffset))
        panningBackgroundImageView.stopPanning()
        // Slides the background out with the pages outside the multi-page range. For example, with
        // pages 2 to 4 multi-page and a position of 1.5, the fraction is 0.5, so the background
        // sits half a width to the right.
        panningBackgroundImageView.translationX = visibility * measuredWidth
        // Inside the multi-page range the background stays in place. It resumes auto-panning when
        // the pager has settled (offset 0) and otherwise follows the finger.
        if (visibility == 0f) {
            if (positionOffsetPixels == 0) {
                panningBackgroundImageView.startPanning()
            } else {
                panningBackgroundImageView.stopPanning()
                panningBackgroundImageView.panBy(delta)
            }
        }
        lastScrollOffset = positionOffsetPixels
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageSelected(index: Int) {
        // Skipped on the first selection (currentPage is -1). In that case only currentPage is
        // recorded, so no swipe is logged for the initial page.
        if (carouselView.viewCount > 0 && currentPage >= 0) {
            val previousView = carouselView.getPageView(currentPage)
            val currentView = carouselView.getPageView(index)
            // Compares items by identity. Moving to a different sub-item counts as a real swipe,
            // while moving between pages of the same multi-page item only switches the overlay
            // page below.
            if (index != currentPage && carouselItems[currentPage].item !== carouselItems[index].item) {
                if (currentView is CarouselPage) {
                    currentView.setCarouselPageActive(true)
                }
                if (previousView is CarouselPage) {
                    previousView.setCarouselPageActive(false)
                }

                trackCarouselPage(index)
                UsageEvent.create(UsageEvent.EventAction.swipe, UsageEvent.EventCategory.general).apply {
                    set(UsageEvent.CommonEventData.section_id, section.remoteId)
                    set(UsageEvent.CommonEventData.nav_from, feedItem?.findAdditionalUsage()?.get("franchise_source"))
                    set(UsageEvent.CommonEventData.number_items, carouselItems.size)
                    set(UsageEvent.CommonEventData.page_num, index)
                }.submit()
                // Throws if setClickListeners has not been called yet, because the callback is
                // lateinit.
                onHorizontalPageChange()
            } else if (index != currentPage) {
                // Swiping between pages of the same multi-page item
                if (previousView is OverlayItemView) {
                    previousView.setCarouselPageActive(false)
                }

                if (currentView is OverlayItemView) {
                    currentView.setCarouselPageActive(true)
                }
            }
            // Runs for every page change after the first, including moves within a multi-page
            // item.
            logAdImpression(index)
        }
        currentPage = index
    }

    fun getSection(): Section = section

    fun setViewFlags(itemViewFlags: SectionViewAdapter.ItemViewFlags) {
        storyBoardViewFlags = itemViewFlags
    }

    private fun trackCarouselPage(index: Int) {
        // For a multi-page item this is the page number within its span, so only its first page
        // (index equal to itemType) is tracked, and an item is not counted once per page.
        val itemType = carouselItems[index].index
        val feedItem = carouselItems[index].item

        if (feedItem != null && itemType == this.itemType) {
            sectionViewUsageTracker?.trackItemView(section, feedItem, "story_board")
            // For an album, a display metric is logged for each of its children rather than for
            // the album itself.
            if (feedItem.isAlbum) {
                feedItem.items?.forEach {
                    logItemMetrics(it)
                }
            } else {
                logItemMetrics(feedItem)
            }
        }
    }

    private fun logAdImpression(index: Int) {
        val adPlacement = carouselItems[index].ad
        // Logs only when the page holds an ad with an impression value that is not yet marked as
        // logged. Pages holding feed items have no ad and are skipped.
        if (adPlacement?.getImpressionValue() != null && !adPlacement.impressionLogged) {
            MetricsTracker.logImpression(adPlacement.getImpressionValue(), MetricsTracker.AdEventType.IMPRESSION, adPlacement.impression_tracking_urls, false, adPlacement)
        }
    }

    override fun setItem(section: Section, item: FeedItem) {
        this.feedItem = item
        this.section = section
        carouselView.setViewAdapter(this)
        carouselView.setOnPageChangeListener(this)
        // Must run after feedItem is assigned, because findInsertIndex reads feedItem.items, which
        // buildCarouselItems has just replaced with the filtered list.
        carouselItems = buildCarouselItems(item)
        carouselView.setItems(carouselItems)
        // The arrow hint is shown unless the first sub-item's customizations turn it off. It is
        // also skipped when there is only one page.
        val disableHint = item.items?.firstOrNull()?.customizer?.customizations?.storyboardArrowHintDisabled ?:
                false
        // Show next card hint
        if (carouselItems.size > 1 && !disableHint) {
            carouselView.showArrowHint()
        }
        carouselView.setSectionAndItem(section, item)

        item.flintAd?.let {
            carouselView.showFlintHint()
        }

        // Creates the verification session only for a flint ad that carries vendor verification
        // scripts. check reuses this method to start a fresh session after each hide.
        loadVerificationScripts()
    }

    private fun logItemMetrics(feedItem: FeedItem) {
        feedItem.metricValues?.let { metrics ->
            metrics.display?.let { display ->
                MetricsTracker.logAdMetric(display, null, false, false)
                // The list is kept free of duplicates, so its size counts distinct items even when
                // the same page is tracked again after swiping back.
                if (!loggedItems.contains(feedItem)) {
                    loggedItems.add(feedItem)
                }
            }
        }
    }

    fun loadVerificationScripts() {
        feedItem?.flintAd?.let {
            val shouldTrackOMViewability = it.vendor_verification_scripts
            if (shouldTrackOMViewability != null) {
                // Replaces any previous session object. The old one is ended in check before this
                // is called there.
                verificationTracker = NativeAdSession.create(this, context, shouldTrackOMViewability)
            }
        }
    }

    override fun getTileView(storyBoardCarouselItem: CarouselItem, position: Int, reuseView: View?,
                            parent: ViewGroup): View {
        val feedItem = storyBoardCarouselItem.item
        val itemIndex = storyBoardCarouselItem.index
        val ad = storyBoardCarouselItem.ad

        if (feedItem != null) {
            // Hidden items get a placeholder page with the hidden-story label, which uses the same
            // click listener as normal pages.
            if (FlipboardManager.instance.currentUser.isItemHidden(feedItem)) {
                val flaggedItemViewHolder = FlaggedItemHolder(context, this, R.layout.flagged_item)
                val removedText = flaggedItemViewHolder.view.findViewById<View>(R.id.removed_text) as FLTextIntf
                removedText.setText(resources.getString(R.string.story_hidden_label_title))
                flaggedItemViewHolder.view.setOnClickListener(storyBoardClickListener)
                return flaggedItemViewHolder.view
            }
            val view =
                    if (feedItem.isMultiPage) {
                        // Only the first page of a multi-page item sets the background image, so
                        // the image is not reloaded for every page of the span.
                        if (itemIndex == 0) {
                            panningBackgroundImageView.setImage(feedItem.image)
                        }
                        OverlayItemView(context).apply {
                            // Each overlay page is laid out below the carousel header, using the
                            // parent's height minus the header height.
                            setLayoutBounds(carouselView.headerHeight, parent.measuredHeight - carouselView.headerHeight);
                            index = itemIndex
                            setItem(section, feedItem)
                        }
                    } else if (feedItem.isImage && feedItem.overlayCustomizations.isNotEmptyCollection()) {
                        OverlayItemView(context).apply {
                            setLayoutBounds(carouselView.headerHeight, parent.measuredHeight - carouselView.headerHeight);
                            index = itemIndex
                            setItem(section, feedItem)
                        }
                    } else {
                        if (feedItem.isVideo)
                            // Changes the shared flags object passed to every factory call, so the
                            // opaque-header setting also applies to pages created after this
                            // video.
                            storyBoardViewFlags.setHasOpaqueHeader(true)

                        return SectionViewAdapter.factory.createItemView(
                                LayoutInflater.from(context),
                                parent,
                                section,
                                null,
                                feedItem,
                                false,
                                flags = storyBoardViewFlags,
                                isFullSize = true,
                                false,
                                onClickListener = storyBoardClickListener,
                                isCompact = false,
                                sectionViewUsageTracker = sectionViewUsageTracker)
                                .apply {
                                    setItem(section, feedItem)
                                    view.setOnClickListener(storyBoardClickListener)
                                    // Routes action clicks for the created view to an
                                    // ItemActionClickListener for this sub-item.
                                    setActionClickListener(0, ItemActionClickListener(this@StoryboardView, feedItem, this))
                                    setTopOffset(carouselView.headerHeight)
                                    if (feedItem.isVideo) {
                                        view.setBackgroundColor(Color.BLACK)
                                    }
                                }.view
                    }
            return view
        } else {
            // A CarouselItem without a feed item is a companion-ad page. Its asset is chosen for
            // the current width and height of this view.
            val adView = View.inflate(context, R.layout.item_ad, null) as AdItemView
            adView.setPlacement(section, MetricsTracker.AdPlacement(ad, ad?.getBestAssetToDisplay(width, height, false)))
            adView.setItem(section, ad?.item)
            return adView
        }
    }

    fun setClickListeners(onClickListener: View.OnClickListener, onHorizontalPageChange: () -> Unit) {
        this.storyBoardClickListener = onClickListener
        this.onHorizontalPageChange = onHorizontalPageChange
    }

    override fun getItemViewType(item: CarouselItem, position: Int) = 0

    override fun setActionClickListener(position: Int, onClickListener: View.OnClickListener) {
    }

    override fun hasActionBar() = false

    override fun setTopOffset(i: Int) = false

    override fun getView() = this

    override fun getItem(): FeedItem? = feedItem

    private fun computeVisibilityFraction(position: Float): Float {
        // Returns a value in [-1, 1] describing how far the position lies outside the multi-page
        // range. For example, with no multi-page item (first and last are -1) and a position of
        // 0.5, clamp(-1.5, -1, 0) gives -1, so the background is shifted a full width to the left.
        return if (position < firstPageIndex) {
            Utils.clamp(firstPageIndex - position, 0f, 1f)
        } else if (position > lastPageIndex) {
            Utils.clamp(lastPageIndex - position, -1f, 0f)
        } else {
            0f
        }
    }

    private fun buildCarouselItems(item: FeedItem): MutableList<CarouselItem> {
        val itemList = mutableListOf<CarouselItem>()
        item.apply {
            // When there is no flint ad, hidden sub-items are removed from the group itself, not
            // only from the carousel. If every sub-item is hidden, the last one is kept (or a
            // placeholder "status" item if there are none), so the carousel is never empty.
            if (flintAd == null) {
                val filteredItems = items?.filter {
                    !FlipboardManager.instance.currentUser.isItemHidden(it)
                } ?: emptyList()
                // If every item is hidden, fall back to the last item
                if (filteredItems.isEmpty()) {
                    items = listOf(items?.lastOrNull() ?: FeedItem("status"))
                } else {
                    items = filteredItems
                }
            }

            items?.forEach {
                it.parentGroup = feedItem
                // A multi-page item becomes one entry per page, numbered from itemType upward. For
                // example, a span of 3 starting with 2 entries already in the list gives pages
                // numbered 0, 1 and 2 at positions 2 to 4, so firstPageIndex is 2 and
                // lastPageIndex is 4.
                if (it.multiPageSpan > 0) {
                    var index = itemType
                    for (page in it.multiPageSpan downTo 1) {
                        if (index == itemType) {
                            firstPageIndex = itemList.size
                        }
                        lastPageIndex = itemList.size
                        itemList.add(CarouselItem(it, index++))
                    }
                } else {
                    itemList.add(CarouselItem(it, itemType))
                }
            }

            flintAd?.companion_ads?.forEach {
                // A companion ad is added only if it has an ad. An index of 0 or more places it
                // relative to the group's sub-items, and -3 appends it at the end. Any other
                // negative index drops the ad.
                if ((it.getIndex() >= 0 || it.getIndex() == -3) && it.companion_ad != null) {
                    val insertIndex = if (it.getIndex() >= 0) {
                        findInsertIndex(it.getIndex(), itemList)
                    } else {
                        itemList.size
                    }
                    itemList.add(insertIndex, CarouselItem(it.companion_ad, itemType))
                }
            }
        }

        return itemList
    }

    /**
     * Finds the insertion index in the carouselItems list corresponding to the given companion ad
     * index, which is relative to the underlying group FeedItem's "items" (flintAd item for which
     * this view was created minus all companion ads).
     *
     * NOTE: This code depends on the currently set items list and be aware that modifications to the
     * list after setting it may break this code!
     */
    private fun findInsertIndex(index: Int, itemList: MutableList<CarouselItem>): Int {
        // The companion index counts sub-items, not carousel pages. With items [A, B, C], where A
        // spans two pages, the list is [A, A, B, C], so index 1 finds B at position 2. If the
        // sub-item is not found, the full list size is returned, which appends the ad.
        val adCandidate = feedItem?.items?.get(index)
        val subList = mutableListOf<CarouselItem>()
        run loop@ {
            itemList.forEach {
                // Uses equals rather than identity. Ads inserted earlier have a null item and
                // never match.
                if (it.item == adCandidate) {
                    return@loop
                }
                subList.add(it)
            }
        }
        return subList.size
    }

    // Holds either a feed item or an ad, never both, since each constructor sets exactly one.
    // index is the page number within a multi-page span, or itemType otherwise.
    class CarouselItem {
        var item: FeedItem? = null
            private set
        var ad: Ad? = null
            private set
        var index = -1
            private set

        constructor(item: FeedItem, index: Int) {
            this.item = item
            this.index = index
        }

        constructor(ad: Ad, index: Int) {
            this.ad = ad
            this.index = index
        }
    }

    override fun check(visible: Boolean): Boolean {
        // Per-page work is skipped until a page has been selected. The verification session below
        // is still started or ended either way.
        if (currentPage >= 0) {
            val pageView = carouselView.getPageView(currentPage)
            if (visible) {
                visibleStartTime = SystemClock.elapsedRealtime()
                trackCarouselPage(currentPage)
                if (pageView is OverlayItemView) {
                    panningBackgroundImageView.startPanning()
                }
                if (pageView is CarouselPage) {
                    pageView.setCarouselPageActive(true)
                }
                // Resets the view-event count for each visible period and subscribes to count bus
                // events until the view is hidden.
                pageViewCount.set(0)
                viewabilitySubscription = MetricsTracker.viewEventBus.events()
                        .doOnNext { pageViewCount.incrementAndGet() }
                        .subscribe()
            } else {
                if (feedItem != null) {
                    // Logs the viewed metric only when a start time was recorded. It reports the
                    // visible duration, the number of distinct items logged, and the event count,
                    // or null when no events arrived.
                    if (feedItem?.metricValues?.viewed != null && visibleStartTime > 0L) {
                        val count = pageViewCount.get()
                        MetricsTracker.logAdMetricValues(feedItem?.metricValues?.viewed,
                                SystemClock.elapsedRealtime() - visibleStartTime,
                                loggedItems.size,
                                if (count != 0) count else null,
                                false)

                    }
                    visibleStartTime = -1L
                    if (pageView is OverlayItemView) {
                        panningBackgroundImageView.stopPanning()
                    }
                    if (pageView is CarouselPage) {
                        pageView.setCarouselPageActive(false)
                    }
                    viewabilitySubscription?.apply {
                        dispose()
                    }
                    viewabilitySubscription = null
                    // Clearing here makes the next visible period report only the items logged
                    // during that period.
                    loggedItems.clear()
                }
            }
        }

        if (visible) {
            verificationTracker?.apply {
                startSession()
                notifyLoaded()
            }
        } else {
            // Ends the session and immediately creates a new one, so the next time the view
            // becomes visible a fresh session is started.
            verificationTracker?.endSession()
            loadVerificationScripts()
        }

        // Returns the visibility it was given.
        return visible
    }
}
