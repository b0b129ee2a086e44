/*
 * Runs a ViewPager of home carousel pages: the cover-stories section at index 0, then one page per
 * favorite section, then a board-creator page that is always last. setFavorites rebuilds the item
 * list and calls notifyDataSetChanged. The pager then asks getItemPosition, for each live view,
 * whether to keep, move or drop it, and calls instantiateItem and destroyItem to build and tear
 * down views. Every page view carries its CarouselItem as its tag, which is how the adapter maps
 * views back to items. Calls queued through runWhenReady wait until the first non-empty favorites
 * list arrives.
 */
package flipboard.gui.board

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.R
import app.experiments.carousel.NglExperiment
import app.feed.PackageActionHandler
import app.util.Utils
import app.util.observeOnMainThread
import flipboard.activities.FlipboardActivity
import flipboard.gui.InterceptSwipeRefreshLayout
import flipboard.gui.bindDimen
import flipboard.gui.board.CarouselItem.CreatorItem
import flipboard.gui.board.CarouselItem.SectionItem
import flipboard.gui.section.Group
import flipboard.gui.section.debug
import flipboard.gui.section.SectionViewPresenter
import flipboard.io.FavoritesManager
import flipboard.model.FeedItem
import flipboard.model.Image
import flipboard.model.TopicInfo
import flipboard.model.sectionTitleBus
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.reportException
import flipboard.util.bindTo
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Acts as the pager's adapter, as its page-change listener (registered in init) and as the element
 * source for the title strip.
 */
class HomeCarouselAdapter(
        val activity: FlipboardActivity,
        private val model: PackageActionHandler.SectionPresenterCallbacks,
        viewPager: ViewPager,
        private val slidingTitleLayout: SlidingTitleLayout,
        private val onScrollPositionChanged: (Float) -> Unit,
        private var onCreateBoardClickListener: (TopicInfo) -> Unit,
        // Identify target section and position [0, 1] within that section
        val onSectionOpenListener: (Section, Float) -> Unit
): PagerAdapter(), ViewPager.OnPageChangeListener, SlidingTitleLayout.Elements {
    /**
     * Setting this also updates the activity's flip view: a SectionViewPresenter hands over its
     * flipView, and any other board or null passes null.
     */
    var currentPage: BoardContent? = null
        set(currentPage) {
            field = currentPage
            activity.setFlipView((currentPage as? SectionViewPresenter)?.flipView)
        }
    /**
     * Holds the creator page's BoardCreator while its view exists. destroyItem and activity
     * destroy reset it to null.
     */
    var currentHeaderPage: BoardCreator? = null
        private set
    /**
     * Changed only by onPageSelected. instantiateItem reads it to decide whether a new section
     * page starts in its visible or loading state.
     */
    var currentPosition = 0
        private set
    /**
     * Holds a position paired with saved state, which is applied to the page instantiated at that
     * position and then dropped.
     */
    private var pendingState: Pair<Int, Bundle?>? = null
    private val useNewBoardView = NglExperiment.useNglEverywhere()
    private var items: List<CarouselItem> = listOf()
    /**
     * Maps positions to live page views. It is cleared by setFavorites and refilled as
     * getItemPosition and instantiateItem report positions.
     */
    private val viewsByPosition = SparseArray<View>()
    /**
     * Holds callbacks queued by runWhenReady before isReady turns true.
     */
    private var pendingCalls: List<() -> Unit> = listOf()
    /**
     * Holds the remote ids of the favorite sections only, excluding the cover section. The
     * title-bus filter uses it.
     */
    private var sectionIds = listOf<String>()
    private var isReady = false

    /**
     * Returns null when the current page is the creator page or has no live board.
     */
    val currentSections: List<Group>?
            get() = (items[currentPosition] as? SectionItem)
                    ?.getBoard()
                    ?.groups
    /**
     * Always the creator page's index, because setFavorites appends it last.
     */
    val lastPosition: Int
            get() = count - 1
    val feedItems: List<FeedItem>?
            get() = currentPage?.items
    private val headerBottomMargin: Int by activity.bindDimen(R.dimen.home_carousel_header_bottom_margin)
    private val titleBarHeight: Int by activity.bindDimen(R.dimen.home_carousel_title_bar_height)

    init {
        slidingTitleLayout.setPager(viewPager)
        viewPager.offscreenPageLimit = 2
        viewPager.addOnPageChangeListener(this)

        // Seeds items with the cover and creator pages, so count is at least 2 before real
        // favorites arrive. Because the list is empty, this call does not mark the adapter ready.
        setFavorites(listOf())

        // Refresh the title strip when a section title changes
        sectionTitleBus.observe()
                .filter { tocSection -> sectionIds.contains(tocSection.remoteid) }
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOnMainThread()
                .doOnNext { slidingTitleLayout.setElements(this) }
                .bindTo(activity)
                .subscribe()

        // Reset on destroy
        activity.lifecycleObservable()
                .filter { event -> event == FlipboardActivity.LifeCycleEvent.DESTROY }
                .doOnNext {
                    // Going through the setter also detaches the flip view from the activity.
                    // firstElement makes this reset run once.
                    currentPage = null
                    currentHeaderPage = null
                }
                .firstElement()
                .subscribe()
    }

    /**
     * Removes a page view and releases its board. The CarouselItem is read from the view's tag.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        viewsByPosition.remove(position)

        val v = obj as View
        v.clearAnimation()
        container.removeView(v)
        val item = v.tag
        homeCarouselLog.debug { "[destroyItem] $item : DESTROYED (was at $position)" }
        if (item is CreatorItem) {
            // Remove the reference to header view
            currentHeaderPage = null
        } else if (item is SectionItem) {
            // If the page being removed is the open one, the listener is told its section is left
            // at position 1f, the end, and the current page is cleared.
            if (currentPage === item.getBoard()) {
                onSectionOpenListener(item.getSection(), 1f)
                currentPage = null
            }

            // The item is detached from its board so that a later instantiateItem for it builds a
            // fresh one.
            item.getBoard()?.onDestroy()
            item.setBoard(null)
        }

        container.clearDisappearingChildren()
    }

    /**
     * Builds the page for a position. The creator position gets a FrameLayout around a new
     * BoardCreator. A section position gets a board built one of two ways, chosen by the
     * NglExperiment flag.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        val view: View

        if (item is CreatorItem) {
            val boardCreator = BoardCreator(activity, onCreateBoardClickListener)
            view = FrameLayout(container.context)
            view.tag = item

            view.addView(boardCreator.contentView)
            container.addView(view)
            currentHeaderPage = boardCreator
        } else {
            val sectionItem= item as SectionItem

            // Consume any pending restore state
            val restorableState: Bundle? = pendingState
                    ?.takeIf { it.first == position }
                    ?.let {
                        pendingState = null
                        it.second
                    }

            if (useNewBoardView) {
                val packageActionHandler = PackageActionHandler(activity, model, sectionItem.getSection(),
                        "home_carousel", true)
                packageActionHandler.restoreState(restorableState)
                sectionItem.setBoard(packageActionHandler)
                packageActionHandler.view.tag = item
                container.addView(packageActionHandler.view)
                view = packageActionHandler.view
                // Only the page at the current position shows its progress indicator at creation.
                if (position == currentPosition) {
                    packageActionHandler.setProgressVisible(true, false)
                }
            } else {
                val sectionPresenter = SectionViewPresenter(
                    "home_carousel",
                    true,
                    sectionItem.getSection(),
                    false,
                    false,
                    false,
                    true,
                    true,
                    currentPosition == position,
                    SourceMagazineRow(this)
                )
                sectionItem.setBoard(sectionPresenter)
                val refreshLayout = InterceptSwipeRefreshLayout(container.context)
                refreshLayout.tag = item

                refreshLayout.addView(sectionPresenter.flipView)
                // Starts the refresh spinner below the header margin plus the title bar. For
                // example, margins of 40 and 56 px start it at 96 px and end it at 96 plus the
                // pull-to-refresh offset dimension.
                val pullToRefreshOffset = headerBottomMargin + titleBarHeight
                refreshLayout.setProgressViewOffset(
                    false,
                    pullToRefreshOffset,
                    activity.getResources()
                        .getDimensionPixelOffset(R.dimen.home_carousel_pull_to_refresh_offset) + pullToRefreshOffset
                )
                refreshLayout.setColorSchemeResources(R.color.brand_red)
                refreshLayout.setOnRefreshListener(SectionPullRefreshListener(item, refreshLayout))
                // Drives the refresh layout's spinner from the section's item events, skipping
                // load-more events. The subscription is bound to the refresh layout.
                sectionItem.getSection().itemEventBus
                    .events()
                    .bindTo(refreshLayout)
                    .filter { !it.isLoadMore }
                    .observeOnMainThread()
                    .subscribe(RefreshStateConsumer(refreshLayout))
                container.addView(refreshLayout)

                sectionPresenter.flipView.addFlipListener(PageScrollListener(this, item))
                sectionPresenter.flipView.addOnFlipListener(
                    PageSelectedListener(
                        this,
                        item,
                        sectionPresenter
                    )
                )
                sectionPresenter.flipView.addFlipListener(ParentTouchBlocker(sectionPresenter.flipView))
                sectionPresenter.restoreState(restorableState)
                view = refreshLayout
            }
        }

        homeCarouselLog.debug { "[instantiateItem] $item : NEW (added at $position)" }

        // Records the view so its position is known until the next setFavorites or destroyItem.
        viewsByPosition.put(position, view)

        return view
    }

    /**
     * Called by the pager after notifyDataSetChanged, once per live view. An item's type stores
     * the position it was last placed at. Returning a new index moves the view, POSITION_UNCHANGED
     * keeps it and POSITION_NONE makes the pager destroy it.
     */
    override fun getItemPosition(obj: Any): Int {
        val view = obj as View
        val item = view.tag as CarouselItem
        if (item is CreatorItem) {
            // We always want to re-use the creator page back to the end, so return out new position
            val newPos = lastPosition
            viewsByPosition.put(newPos, obj)
            if (item.getType() != newPos) {
                homeCarouselLog.debug { "[getItemPosition] $item : ${item.getType()} -> $newPos" }
                item.setType(newPos)
                return newPos
            } else {
                homeCarouselLog.debug { "[getItemPosition] $item : UNCHANGED" }
                return POSITION_UNCHANGED
            }
        } else {
            item as SectionItem
            val sectionId = item.getSection().remoteId
            // The section is looked up by remote id, so a rebuilt items list still matches the
            // existing view.
            val newPos = findPositionOfSection(sectionId, logIfMissing = false)
            if (newPos == POSITION_NONE) {
                homeCarouselLog.debug { "[getItemPosition] $item : REMOVED" }
                return POSITION_NONE
            }

            viewsByPosition.put(newPos, obj)
            val existingItem = items[newPos] as SectionItem
            // When the list holds a new SectionItem for the same section, the live board moves
            // onto it so getPageAt and getSection on the new list see it.
            if (existingItem !== item) {
                // If we have updated/changed the section, use the new one on the adapter.
                existingItem.setBoard(item.getBoard())
            }
            return if (item.getType() != newPos) {
                homeCarouselLog.debug { "[getItemPosition] $item : ${item.getType()} -> $newPos" }
                item.setType(newPos)
                newPos
            } else {
                homeCarouselLog.debug { "[getItemPosition] $item : UNCHANGED" }
                POSITION_UNCHANGED
            }
        }
    }

    override fun getCount() = items.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    /**
     * The creator page, always last, is reported as hidden to the title strip.
     */
    override fun isHidden(position: Int) = isLastPosition(position)

    override fun isFixedWidth(position: Int): Boolean {
        // The creator page gets a fixed width only in the topic locale.
        return FlipboardManager.instance.isInTopicLocale && isLastPosition(position)
    }

    fun isLastPosition(position: Int): Boolean {
        return position == lastPosition
    }

    override fun getTitle(position: Int): CharSequence = getPageTitle(position)

    /**
     * The creator's title depends on the topic locale, and cover stories use the "for you" string.
     * Other sections use their uppercased title, or an ellipsis when the title is null.
     */
    override fun getPageTitle(position: Int): CharSequence {
        val item = items[position]
        val titleStr = if (item is CreatorItem) {
            val context = FlipboardManager.instance.appContext
            if (FlipboardManager.instance.isInTopicLocale) {
                context.getString(R.string.find_your_passion_title)
            } else {
                context.getString(R.string.find_your_passion_title_intl)
            }
        } else {
            val section = (item as SectionItem).getSection()
            val title = if (section.isCoverStories) FlipboardManager.instance.appContext.getString(R.string.vertical_group_for_you) else section.title
            title?.uppercase() ?: "…"
        }
        return titleStr
    }

    override fun getImage(position: Int): Image? {
        val item = items[position]
        // Returns the section's dark masthead logo, or null for the creator page or missing
        // metadata.
        return if (item is CreatorItem) null else (item as? SectionItem)?.getSection()?.meta?.mastheadLogoDark
    }

    fun getPageTrackingName(position: Int): String {
        return if (items[position] is CreatorItem) "home_carousel_board_creation" else {
            "home_carousel_section"
        }
    }

    /**
     * Scans linearly and returns the first matching index. A miss reports an exception listing the
     * adapter's items and the cached favorites, unless logIfMissing is false, and then returns
     * POSITION_NONE.
     */
    fun findPositionOfSection(sectionId: String, logIfMissing: Boolean = true): Int {
        for ((i, item) in items.withIndex()) {
            if (item is SectionItem && item.getSection().isSection(sectionId)) {
                return i
            }
        }

        if (logIfMissing) {
            reportException(RuntimeException("Section not found in Home Carousel"),
                    "Looking for section: $sectionId,\nCurrent pages in adapter: $items,\nCurrent pages in model: ${FavoritesManager.getCachedFavorites()}")
        }

        return POSITION_NONE
    }

    /**
     * Progress only grows while scrolling from the last section toward the creator page. With
     * lastPosition 4, page 3 at offset 0.25 gives headerPosition 3.25, so dec is 0.25 and
     * pageProgress is clamp(3.25 + 1 - 4) = 0.25. Earlier pages give 0 for both.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val headerPosition = position + positionOffset
        val headerPositionMinus = lastPosition - 1f
        val dec: Float = if (headerPosition > headerPositionMinus) headerPosition - headerPositionMinus else 0f
        slidingTitleLayout.applyProgress(dec, currentHeaderPage?.titleScale ?: 1f, currentHeaderPage?.titleShift ?: 0f)
        onScrollPositionChanged(dec)
        val pageProgress = Utils.clamp(headerPosition + 1 - lastPosition, 0f, 1f)
        currentHeaderPage?.applyScrollOffset(pageProgress)
    }

    override fun onPageSelected(position: Int) {
        currentPosition = position
    }

    override fun onPageScrollStateChanged(state: Int) {
        // No-op
    }

    /**
     * Expects a page position paired with the state to restore there, as consumed in
     * instantiateItem.
     */
    fun setPendingState(pendingState: Pair<Int, Bundle?>?) {
        this.pendingState = pendingState
    }

    /**
     * Runs the call at once when ready, otherwise queues it for setFavorites.
     */
    fun runWhenReady(call: () -> Unit) {
        if (isReady) {
            call()
        } else {
            pendingCalls += call
        }
    }

    /**
     * Rebuilds items as cover section, favorites and creator, each typed with its index. Clearing
     * viewsByPosition before notifyDataSetChanged lets getItemPosition refill it with the new
     * positions.
     */
    fun setFavorites(sectionList: List<Section>) {
        homeCarouselLog.debug { "[setFavorites] ${sectionList.map { it.title }}" }
        val newItems = ArrayList<CarouselItem>(sectionList.size + 3)
        val coverSection = FlipboardManager.instance.user.coverStories
        newItems.add(SectionItem(0, coverSection))

        sectionList.forEach {
            newItems.add(SectionItem(newItems.size, it))
        }

        sectionIds = sectionList.map(Section::getRemoteId)

        newItems.add(CreatorItem(newItems.size))
        items = newItems
        homeCarouselLog.debug { "               -> $newItems" }
        slidingTitleLayout.setElements(this)
        viewsByPosition.clear()
        notifyDataSetChanged()
        // Readiness needs a non-empty list. The queued calls are snapshotted and handed to
        // FlipboardManager.runWhenReady. The queue is then emptied, and later runWhenReady calls
        // run directly.
        if (sectionList.isNotEmpty()) {
            val calls = pendingCalls
            FlipboardManager.instance.runWhenReady { calls.forEach { it() } }
            pendingCalls = listOf()
            isReady = true
        }
    }

    /**
     * Returns null for the creator page.
     */
    fun getSection(position: Int) = (items[position] as? SectionItem)?.getSection()

    companion object {
        /** The title strip that follows [adapter]'s pages. */
        internal fun getSlidingTitleLayout(adapter: HomeCarouselAdapter): SlidingTitleLayout = adapter.slidingTitleLayout

        // Gives package helpers read access to the favorite section ids.
        internal fun getSectionIds(adapter: HomeCarouselAdapter): List<String> = adapter.sectionIds
    }

    /**
     * Returns the page count, the same value as getCount.
     */
    fun getUnused(): Int = count

    /**
     * Returns null for an out-of-range position, the creator page, or a section with no live
     * board.
     */
    fun getPageAt(position: Int) = (items.getOrNull(position) as? SectionItem)?.getBoard()

    /**
     * Calls onDestroy on every live board. The boards stay attached to their items.
     */
    fun destroyAllPages() = items.forEach { (it as? SectionItem)?.getBoard()?.onDestroy() }

}
