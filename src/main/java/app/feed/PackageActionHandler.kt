package app.feed

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import app.base.Checker
import app.mediacontrol.FlagSet
import flipboard.activities.FlipboardActivity
import flipboard.gui.ActivePageRecyclerViewWrapper
import flipboard.gui.board.BoardContent
import flipboard.gui.section.Group
import flipboard.gui.section.SectionUsageTracker
import flipboard.model.Ad
import flipboard.model.AudioItem
import flipboard.model.FeedItem
import flipboard.model.ValidItem
import flipboard.model.ValidSectionLink
import flipboard.model.toValidItem
import flipboard.service.AdPlacementManager
import flipboard.service.FeedUpdater
import flipboard.service.MetricsTracker
import flipboard.service.Section
import flipboard.util.Logger
import flipboard.util.bindTo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.TreeMap

/**
 * A board page of the home carousel that shows a section as a package feed: a [RecyclerView] with a [FeedAdapter],
 * the section's items appended as they arrive, pull to refresh, ad bookkeeping and the item / section actions
 * ([SectionItemActions]).
 */
class PackageActionHandler(
        val activity: FlipboardActivity,
        val trackers: SectionPresenterCallbacks,
        val section: Section,
        private val navFrom: String,
        private val inCarousel: Boolean
) : BoardContent {

    /** Handles the taps on the items, section links and metrics of the feed. */
    interface ItemActions {
        fun onItemClick(item: ValidItem<FeedItem>, itemView: View)
        fun onSectionLinkClick(link: ValidSectionLink)
        fun onRefresh()
        fun onShare()
        fun onLikeClick()
        fun onTopicTagClick(link: ValidSectionLink)
        fun onAudioClick(audioItem: AudioItem<FeedItem>)
        fun onLikeItem(item: FeedItem, itemForLikes: FeedItem)
        fun onShareItem(item: FeedItem, itemView: View)
        fun onOverflowClick(item: FeedItem, overflowButton: View, itemView: View)
        fun onMetricClick(metricType: String)
        fun onMagazineCoverClick()
        /** The flip button of the package's action row: flip the section into a magazine. */
        fun onFlipClicked()
        /** The list is bound close to its last item: time to load more. */
        fun onNearEnd()
    }

    /** Handles the verification, impressions and clicks of the ads placed in the feed. */
    interface AdActionHandler {
        fun startVerification(ad: Ad, adView: View)
        fun stopVerification(ad: Ad)
        fun onImpressionLogged(ad: Ad)
        fun onAdClicked(ad: Ad)
    }

    /** Per-section state that outlives a page (the host's model keeps it while pages are recreated). */
    interface SectionPresenterCallbacks {
        /** Id of the item the user had scrolled to, per section. */
        val savedItemIds: MutableMap<Section, String?>
        /** Sections the user interacted with. */
        val seenSections: MutableMap<Section, Boolean>
        /** Usage tracking of each section's page. */
        val usageTrackers: MutableMap<Section, SectionUsageTracker>
    }

    val layoutManager = LinearLayoutManager(activity)
    private val placedAds = TreeMap<Int, MetricsTracker.AdPlacement>()
    val adManager = AdPlacementManager(
            persistentVideoEnabled = AdPlacementManager.isPersistentVideoAdEnabled(),
            adQueryConfig = FlagSet(),
            getPlacedAds = PlacedAdsReference(this))
    val itemActions: ItemActions = SectionItemActions(this)
    val feedAdapter = FeedAdapter(activity, layoutManager, adManager, section, itemActions,
            AdEventListener(activity, adManager), null, !inCarousel)

    /** The ad shown in an item's detail, if any (none for a board page). */
    val adHolder: MetricsTracker.AdPlacement? = null

    /** The feed (pull to refresh around it) and, over it, the floating player of a video ad. */
    private val wrapper = ActivePageRecyclerViewWrapper(activity)
    private val recyclerView = wrapper.recyclerView
    private val refreshLayout = wrapper.swipeRefreshLayout
    val view: View
        get() = wrapper

    var lastAdPosition = 0
    var firstVisiblePosition = 0
    var firstItemIndex = -1
    var visibleItems: List<FeedListItem> = emptyList()
    private var restoredItemId: String? = null
    /** Whether the feed is the page the user sees (see [setProgressVisible]). */
    private var active = false
    private val subscriptions = CompositeDisposable()

    /** The scroll position is remembered only for the carousel's pages. */
    val shouldSavePosition: Boolean
        get() = inCarousel

    init {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = feedAdapter
        recyclerView.addItemDecoration(feedAdapter.getItemDecoration())
        recyclerView.addOnScrollListener(AdScrollListener(this))
        // as a section page tells its item views, a row's view is told whether the user sees it: shown while on the active feed
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) { (view as? Checker)?.check(active) }
            override fun onChildViewDetachedFromWindow(view: View) { (view as? Checker)?.check(false) }
        })
        wrapper.init()
        refreshLayout.setOnRefreshListener { refresh() }

        val itemEvents: Observable<Section.SectionItemEvent> =
                section.getExistingItems().concatWith(section.itemEventBus.events())
        subscriptions.add(itemEvents
                .filter { it is Section.SectionItemEvent.NewItem }
                .map { (it as Section.SectionItemEvent.NewItem).item }
                .observeOn(AndroidSchedulers.mainThread())
                .bindTo(activity)
                .subscribe { item -> addItem(item) })
        if (section.getItems().isEmpty()) {
            FeedUpdater.updateFeed(section, false)
        }
    }

    private fun addItem(item: FeedItem) {
        val validItem = item.toValidItem() ?: return
        feedAdapter.addItem(validItem, section)
        val restoredItemId = restoredItemId
        if (restoredItemId != null && restoredItemId == item.id) {
            this.restoredItemId = null
            val index = feedAdapter.findItemIndex(restoredItemId)
            if (index >= 0) {
                layoutManager.scrollToPositionWithOffset(index, 0)
            }
        }
        refreshLayout.isRefreshing = false
        requestAd()
    }

    /** Asks for the next ad once the feed has items; it is placed as soon as enough items precede it. */
    private fun requestAd() {
        val itemCount = feedAdapter.itemCount
        adManager.requestAdPlacement(activity, section, section.remoteId, itemCount, 1, itemCount, false,
                wrapper.floatingViewCoordinator) { adHolder -> placeAd(adHolder) }
    }

    private fun placeAd(adHolder: MetricsTracker.AdPlacement) {
        feedAdapter.placeAd(adHolder, layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition())
        val index = feedAdapter.getItemsSnapshot().indexOfFirst { (it as? AdPackageBase<*>)?.adHolder === adHolder }
        if (index >= 0) {
            placedAds[index] = adHolder
        }
    }

    fun getPlacedAds(): TreeMap<Int, MetricsTracker.AdPlacement> = placedAds

    /** Position of [placement] in the feed, or -1 if it is not placed. */
    fun getAdIndex(placement: MetricsTracker.AdPlacement): Int {
        return placedAds.entries.firstOrNull { it.value === placement }?.key ?: -1
    }

    /** Drops the web-view ads the user has scrolled past, which hold on to their web views. */
    fun clearAds() {
        val indices = adManager.getWebViewAdIndicesBefore(firstVisiblePosition)
        if (indices.isNotEmpty()) {
            indices.forEach { placedAds.remove(it) }
            feedAdapter.removeItems(indices)
            val shifted = placedAds.entries.associate { (index, ad) -> index - indices.count { it < index } to ad }
            placedAds.clear()
            placedAds.putAll(shifted)
        }
    }

    /** Restores the scroll position saved in [state] (see [state]). */
    fun restoreState(state: Bundle?) {
        restoredItemId = state?.getString(STATE_ITEM_ID) ?: trackers.savedItemIds[section]
    }

    override fun setProgressVisible(visibility: Boolean, animated: Boolean) {
        refreshLayout.isRefreshing = visibility && section.isFetching
        active = wrapper.setActive(visibility)
        for (i in 0 until recyclerView.childCount) (recyclerView.getChildAt(i) as? Checker)?.check(active)
    }

    override val isAtFirstPage: Boolean
        get() = false

    override val state: Bundle
        get() = Bundle().apply {
            putString(STATE_ITEM_ID, feedAdapter.findVisibleContentItem()?.item?.id)
        }

    override val items: List<FeedItem>
        get() = feedAdapter.getItemsSnapshot().mapNotNull { (it as? ItemPackageBase<*>)?.item?.legacyItem as? FeedItem }

    override val groups: List<Group>
        get() = emptyList()

    override fun refresh() {
        itemActions.onRefresh()
    }

    override fun onDestroy() {
        subscriptions.clear()
        adManager.release()
        feedAdapter.clear()
        placedAds.clear()
    }

    companion object {
        private const val STATE_ITEM_ID = "package_feed_item_id"

        val logger: Logger = Logger.getLogger("package feed")
    }
}
