/*
 * Presents one section as a flip view of pages, handling item taps, overflow menu actions and
 * section usage tracking. The init block builds the root view, which is either a bare flip view or
 * a layout holding a flip view and a scrubber. restoreState must then run before the pager has any
 * pages: it creates the adapter, starts the paginator, attaches header and footer pages and opens
 * the event subscriptions that onDestroy later disposes. Visibility arrives through setActive or
 * setProgressVisible, which switch the inPager flag and call activate or deactivate. Those two
 * share the usageStarted flag, so that each section-enter usage event is followed by at most one
 * exit event.
 */
package flipboard.gui.section

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import app.resources.R
import app.usage.UsageEvents
import app.util.AppStateHelper
import app.util.getColorCompat
import app.util.observeOnIo
import flipboard.activities.FlipboardActivity
import flipboard.activities.SettingsDensityActivity
import flipboard.flip.FlipView
import flipboard.flip.ViewTreeUtil
import flipboard.gui.board.BoardContent
import flipboard.gui.board.showBoardSheet
import flipboard.gui.board.MagazineDialogs
import flipboard.gui.community.CommunityJoinPrompts
import flipboard.home.SearchDialogFragment
import flipboard.model.FeedItem
import flipboard.model.toValidItem
import flipboard.service.MetricsTracker
import flipboard.service.AlertHelper
import flipboard.service.FlipboardManager
import flipboard.service.FeedUpdater
import flipboard.service.ProgressState
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.ActivityNavigator
import flipboard.util.reportException
import flipboard.util.SocialActions
import flipboard.util.bindTo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Presenter for a section's flip view: its pages, menu actions and usage tracking.
 */
class SectionViewPresenter(
        private val originalNavFrom: String,
        private val prefetch: Boolean,
        val section: Section,
        private val showHeader: Boolean,
        private val pullToRefresh: Boolean,
        private val showLoadMore: Boolean,
        fromCache: Boolean,
        private val paginated: Boolean = false,
        private var inPager: Boolean,
        private val getActivity: () -> FlipboardActivity?) : BoardContent, View.OnClickListener, Toolbar.OnMenuItemClickListener {

    /**
     * Stays empty until restoreState has created the adapter.
     */
    override val groups: List<Group>
        get() = adapter?.groups ?: emptyList()

    /**
     * The groups are indexed by page, so these are the items on the current page; getOrNull
     * returns an empty list for an index such as -1 or one past the last group.
     */
    override val items: List<FeedItem>
        get() = adapter?.groups?.getOrNull(pager.getCurrentPageIndex())?.items ?: emptyList()

    var adapter: SectionViewAdapter? = null

    /**
     * True from activate until deactivate; onDestroy reads it so that a still-active presenter is
     * deactivated on teardown.
     */
    private var active = false

    /** What the screen keeps of its sections across configuration changes, when a screen hosts the presenter. */
    private var screenState: State? = null

    /**
     * A presenter that a section screen hosts directly: header, pull to refresh and load more on, no prefetch.
     */
    constructor(activity: FlipboardActivity, state: State, section: Section, navFrom: String, inPager: Boolean) :
            this(navFrom, false, section, true, true, true, false, false, inPager, { activity }) {
        // Only this constructor sets screenState, so onRestart does nothing for presenters built
        // with the primary constructor.
        screenState = state
    }

    /**
     * This is the value reported with the section-exit event; updateNavFrom replaces it only after
     * that exit event has been sent.
     */
    private var navFrom: String = originalNavFrom
    /**
     * Filled in restoreState, then disposed and cleared in onDestroy.
     */
    private val subscriptions = ArrayList<Disposable>()

    /**
     * compareAndSet pairs the flag with enter and exit tracking: a second activate cannot send a
     * second enter event, and a deactivate with no enter pending sends no exit event.
     */
    private val usageStarted = AtomicBoolean(false)
    val usageTracker = SectionUsageTracker()
    private val itemTracker = SimilarArticlesLoader()
    /**
     * Property initializers run in declaration order, so the paginator exists before the init
     * block runs; it shares itemTracker and usageTracker with this presenter.
     */
    val paginator = Paginator(section, GroupListHandler(this), fromCache, getActivity, paginated, itemTracker, usageTracker, originalNavFrom)

    /**
     * Null when the scrubber setting is off; every use of it goes through a safe call.
     */
    val scrubber: SectionScrubber?
    private val rootView: View

    /**
     * A property named flipView would get a JVM getter called getFlipView, which clashes with the
     * getFlipView() function below, so the getter is renamed.
     */
    @get:JvmName("flipView")
    val flipView: FlipView
    /**
     * Refers to the same FlipView as flipView; it is assigned at the end of init.
     */
    private val pager: FlipView
    private val pageChangeListener: FlipStateAction
    private val layoutListener: ViewTreeObserver.OnGlobalLayoutListener

    init {
        // The views need a context, so a presenter cannot be created while getActivity returns
        // null.
        val activity = getActivity() ?: throw IllegalStateException("Activity must not be null when creating SectionViewPresenter")

        this.pageChangeListener = FlipStateAction(this)
        this.layoutListener = SizeChangeListener(this)

        // With the scrubber, the flip view sits inside an inflated layout that becomes the root;
        // without it, the flip view itself is the root view.
        if (FlipboardManager.instance.isSectionScrubberEnabled()) {
            rootView = View.inflate(activity, R.layout.section_with_scrubber, null)
            flipView = rootView.findViewById(R.id.section_view_flipview)
            val sectionScrubber = rootView.findViewById<SectionScrubber>(R.id.section_view_scrubber)
            scrubber = sectionScrubber
            flipView.addFlipListener(ScrubberPositionHandler(this))
            sectionScrubber.setScrubberListener(ScrubberListener(flipView))
            sectionScrubber.setLeftLabelClick(FirstPageClickListener(flipView))
            sectionScrubber.setRightLabelClick(PreviousPageClickListener(this, flipView))
        } else {
            scrubber = null
            flipView = FlipView(activity)
            rootView = flipView
        }

        // Runs only when both the paginated flag and the section allow pagination; take(1) ends
        // the stream after the first global layout that passes the predicate.
        if (paginated && section.supportsPagination()) {
            com.jakewharton.rxbinding2.view.RxView.globalLayouts(flipView).filter(StatusPredicate(this)).unsubscribeOn(AndroidSchedulers.mainThread()).take(1L).doOnEach(CarouselTraceConsumer(this)).subscribe()
        }
        flipView.setOffscreenPageLimit(2)

        pager = flipView
        // pageChangeListener is kept in a field so that onDestroy can remove it from the pager.
        pager.addFlipListener(pageChangeListener)
        pager.addFlipListener(PageChangeHandler(this, pager))
    }

    fun getView(): View {
        return rootView
    }

    /** The view to add to the screen: the flip view, with the scrubber when it is enabled. */
    fun getContentView(): View = rootView

    /** Marks the section as shown ([active]) or hidden, e.g. when its screen resumes or pauses; [skipUsage] skips only the usage event. */
    fun setActive(active: Boolean, skipUsage: Boolean) {
        // changed must be read before setProgressVisible updates inPager. Because skip is true
        // there, setProgressVisible only toggles inPager and the enabled state, and this line
        // decides activation. Example: with inPager false, setActive(true, true) enables the views
        // and then calls activate(false), which marks the section active without an enter event.
        val changed = inPager != active
        setProgressVisible(active, true)
        if (changed) if (active) activate(!skipUsage) else deactivate()
    }

    /** Same as [setActive]: the name the section fragment uses. */
    fun setVisible(visible: Boolean, skipUsage: Boolean) = setActive(visible, skipUsage)

    /**
     * Returns the same instance as the flipView property.
     */
    fun getFlipView(): FlipView {
        return pager
    }

    override fun onClick(view: View) {
        // Taps are ignored while a touch is in progress.
        if (FlipboardManager.instance.isTouchActive) {
            return
        }

        // The cast throws if the tag holds anything other than a FeedItem or null.
        val item = view.getTag() as FeedItem?

        if (item != null && !item.isSectionCover) {
            val activity = getActivity()
            if (activity != null) {
                // If toValidItem returns null, the tap is dropped without logging.
                val validItem = item.toValidItem()
                if (validItem != null) {
                    // After the item opens, similar articles are loaded for it, the tap count is
                    // increased by one, and the flint ad of its parent group, if there is one, is
                    // emitted to the ad history.
                    SectionItemNavigator.openItem(validItem, section, pager.getCurrentPageIndex(), activity, false, view, "layout")
                    itemTracker.loadSimilarArticles(item, paginator)
                    usageTracker.setItemTappedCount(usageTracker.getItemTappedCount() + 1)
                    val group = item.parentGroup
                    if (group != null) {
                        val flintAd = group.flintAd
                        if (flintAd != null) {
                            MetricsTracker.adHistory.emit(flintAd)
                        }
                    }
                }
            }
        } else {
            paginatorLog.warn("View had a null tag or item is section cover, can't handle click")
        }
    }

    /**
     * Teardown order: the paginator is destroyed first, then the listeners are removed and the
     * subscriptions disposed. Deactivating last sends the exit usage event if an enter event is
     * still pending.
     */
    override fun onDestroy() {
        paginator.destroy()
        val viewTreeObserver = pager.getViewTreeObserver()
        if (viewTreeObserver != null) {
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
        pager.removeFlipListener(pageChangeListener)
        for (subscription in subscriptions) {
            subscription.dispose()
        }
        subscriptions.clear()
        if (active) {
            deactivate()
        }
    }

    /** The screen comes back after it was stopped: refreshes the section when the screen asked for it. */
    fun onRestart() {
        // needsRefresh is cleared before the update, so each request from the screen causes one
        // forced feed update.
        val state = screenState
        if (state != null && state.needsRefresh) {
            state.needsRefresh = false
            FeedUpdater.updateFeed(section, true)
        }
    }

    fun release() {
        // Nothing to release.
    }

    /**
     * Every handled id returns true even when the activity is gone and nothing happens; unknown
     * ids return false so that other handlers can take them.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.section_to_top -> {
                flipView.flipTo(0, true)
                return true

            }
            R.id.section_sync_offline -> {
                val activity = getActivity()
                if (activity != null) {
                    ProgressState(activity, listOf(section)).start()
                    UsageEvents.createSectionEvent(UsageEvent.EventCategory.section, UsageEvent.EventAction.tap_fetch_for_offline, section).submit()
                }
                return true

            }
            R.id.section_flip_into -> {
                val activity = getActivity()
                if (activity != null) {
                    SocialActions.getDefaultedShareArgs(activity, section, "layout")
                }
                return true

            }
            R.id.section_edit_magazine -> {
                val activity = getActivity()
                if (activity != null) {
                    MagazineDialogs.showEditSectionSheet(activity, section, UsageEvent.MethodEventData.overflow_menu, "layout")
                }
                return true

            }
            R.id.section_open_search -> {
                val activity = getActivity()
                if (activity != null) {
                    SearchDialogFragment().show(activity.supportFragmentManager, "search")
                }
                return true

            }
            R.id.menu_flip_compose -> {
                UsageEvents.createTapFlipEvent(section.getUsageSectionId(), "flip_compose").submit()

                val activity = getActivity()
                if (activity != null) {
                    // For community groups the checks run in this order: membership, then pending
                    // profile sync, then email confirmation. The first one that fails shows its
                    // prompt and returns without opening compose. If there is no user service, the
                    // email check is skipped; other sections go straight to compose.
                    if (section.isCommunityGroup()) {
                        val curUser = FlipboardManager.instance.currentUser
                        val account = curUser.getAccount("flipboard")
                        val userService = account?.getUserService()

                        if (!section.meta2.isMember()) {
                            CommunityJoinPrompts.showJoinPrompt(activity, section, "flip_compose")
                            return true
                        } else if (curUser.syncPending) {
                            AlertHelper.showMakeProfilePublicAlert(activity, "post")
                            return true
                        } else if (userService != null && !userService.confirmedEmail) {
                            AlertHelper.showEmailConfirmationAlert(activity, section.getSectionId(), section.getTitle(), userService.email, "post", "flip_compose")
                            return true
                        }
                    }
                    ActivityNavigator.openFlipCompose(activity, section.meta2.getProfileSectionLink(), section.getSectionId())
                }
                return true

            }
            R.id.section_share_section -> {
                val activity = getActivity()
                if (activity != null) {
                    SocialActions.share(activity, section, "layout", R.string.share_button)
                }
                return true

            }
            R.id.section_block_user_toggle -> {
                val activity = getActivity()
                if (activity != null) {
                    SocialActions.toggleBlockUser(section, activity)
                }
                return true

            }
            R.id.section_remove_self_as_contributor -> {
                val activity = getActivity()
                if (activity != null) {
                    ContributorInvites.removeSelfFromContributors(activity, section)
                }
                return true

            }
            R.id.section_report_user -> {
                val activity = getActivity()
                if (activity != null) {
                    // The value passed on is the author's user id; the report is skipped when it
                    // is null.
                    val sectionId = section.getAuthorUserId()
                        if (sectionId != null) {
                            SocialActions.ReportHelper.confirmReportUser(activity, sectionId, section.meta2.getAuthorUsername(), section)
                        }
                    }
                return true

            }
            R.id.section_mute_user -> {
                val activity = getActivity()
                if (activity != null) {
                    // Muting needs the profile section link, so nothing happens when it is null.
                    val fsl = section.meta2.getProfileSectionLink()
                    if (fsl != null) {
                        SocialActions.muteUser(activity, fsl)
                    }
                }
                return true

            }
            R.id.section_item_prominence_override -> {
                val activity = getActivity()
                if (activity != null) {
                    // The density settings screen receives the section id under the
                    // "extra_section_id" key.
                    val i = Intent(activity, SettingsDensityActivity::class.java)
                    i.putExtra("extra_section_id", section.getSectionId())
                    activity.startActivity(i)
                }
                return true

            }
            else -> return false

        }
    }

    /**
     * Marks the section and the paginator as entered; trackUsage false skips only the enter event.
     */
    private fun activate(trackUsage: Boolean = true) {
        UsageEvents.setNglEnabled(false)
        active = true
        paginator.entered = true

        if (trackUsage) startUsageTracking()
    }

    /**
     * Runs whether or not the presenter is active; updateNavFrom sends an exit event only if one
     * is pending.
     */
    private fun deactivate() {
        paginator.entered = false
        active = false
        updateNavFrom(originalNavFrom)
    }

    private fun startUsageTracking() {
        if (usageStarted.compareAndSet(false, true)) {
            usageTracker.trackSectionEnter(section, navFrom)
        }
    }

    internal fun openSwitcher() {
        // Group feeds get no switcher; community groups open the board sheet, and other sections
        // open the content guide.
        if (!section.isGroupFeed) {
            val activity = getActivity()
            if (activity != null) {
                if (section.isCommunityGroup()) {
                    showBoardSheet(activity, section, "fast_section_switcher")
                } else {
                    ContentGuideSource(activity, section).show()
                }
            }
        }
    }

    private fun updateNavFrom(navFrom: String) {
        // Sends the exit event with the navFrom that was current on entry, then stores the new
        // value.
        if (usageStarted.compareAndSet(true, false)) {
            usageTracker.trackSectionExit(section, this.navFrom)
            this.navFrom = navFrom
        }
    }

    override fun refresh() {
        pager.flipTo(0, true)
    }

    /**
     * Work happens only when visibility changes: the whole view tree is enabled or disabled and,
     * unless skip is set, the presenter is activated with usage tracking or deactivated.
     * cancelLoading runs on every call, whether or not anything changed.
     */
    override fun setProgressVisible(visible: Boolean, skip: Boolean) {
        if (inPager != visible) {
            this.inPager = visible
            ViewTreeUtil.setEnabledRecursive(rootView, visible)
            if (!skip) {
                if (visible) {
                    activate()
                } else {
                    deactivate()
                }
            }
        }
        itemTracker.cancelLoading(visible)
    }

    /**
     * Returns an empty Bundle when saveState has nothing to save.
     */
    override val state: Bundle
        get() = saveState() ?: Bundle()

    /**
     * State is saved only once the paginator has a regular page; the keys match those read in
     * restoreState.
     */
    fun saveState(): Bundle? {
        FlipboardManager.instance.crashInfo.breadcrumbs.add("save_state_for_" + section.getSectionId())

        if (paginator.hasRegularPage) {
            val bundle = Bundle()
            bundle.putBundle("paginator", paginator.saveState())
            bundle.putInt("section_page_index", flipView.getCurrentPageIndex())
            return bundle
        }

        return null
    }

    /**
     * Everything here needs the activity: if it is null, no adapter or subscriptions are created
     * and groups stays empty.
     */
    fun restoreState(savedInstanceState: Bundle?) {
        val buttonClickListener = ButtonClickListener(this)

        val activity = getActivity()
        if (activity != null) {
            val adapter = SectionViewAdapter(activity, section, this, this, buttonClickListener, CounterIncrementAction(this),
                    navFrom, prefetch, showHeader, showLoadMore, usageTracker, paginated,
                    GroupSelectionHandler(this))
            this.adapter = adapter

            // Check for the bundle first and only add the breadcrumb if it exists.
            val paginatorBundle = if (savedInstanceState != null && savedInstanceState.getBundle("paginator") != null) {
                FlipboardManager.instance.crashInfo.breadcrumbs.add("restore_state_for_" + section.getSectionId())
                savedInstanceState.getBundle("paginator")
            } else {
                null
            }
            // The paginator starts before the adapter is attached to the pager.
            paginator.start(paginatorBundle)

            pager.setAdapter(adapter)
            if (savedInstanceState != null) {
                // getInt returns 0 for a missing key. With 5 pages, index 4 is restored, while
                // index 5 is reported as an error and the pager keeps its current page.
                val currentIndex = savedInstanceState.getInt("section_page_index")
                if (adapter.getPageCount() > currentIndex && currentIndex >= 0) {
                    flipView.setCurrentPageIndex(currentIndex)
                } else {
                    reportException(
                            IllegalStateException("Restored page index doesn't exist"),
                            "Index was $currentIndex, but adapter size was ${adapter.getPageCount()}")
                }
            }

            // The pull-to-refresh header is added only when the constructor asked for it.
            if (pullToRefresh) {
                val refreshSection = LayoutInflater.from(activity).inflate(R.layout.pull_to_refresh, pager, false) as PullToRefreshPage
                pager.setHeaderPage(refreshSection, PullRefreshAction(this, refreshSection))
            }

            // When auto load more is "disabled", a pull-to-load-more footer with its own labels is
            // used; otherwise the footer is a plain grey view with no action.
            if (FlipboardManager.instance.networkManager2.getAutoLoadMoreMode() == "disabled") {
                val refreshSection = LayoutInflater.from(activity).inflate(R.layout.pull_to_load_more, pager, false) as PullToRefreshPage
                refreshSection.stateNotOverFlipTextId = R.string.flip_up_to_load_more
                refreshSection.stateOverFlipTextId = R.string.release_to_load_more
                pager.setFooterPage(refreshSection, LoadMoreAction(this, refreshSection))
            } else {
                val loadMoreFooter = View(activity)
                loadMoreFooter.setBackgroundColor(activity.getColorCompat(R.color.header_grey))
                pager.setFooterPage(loadMoreFooter, null)
            }

            // Sets the scrubber's page count from the number of pages the adapter has at this
            // point.
            scrubber?.setNumberOfPages(adapter.getPageCount())

            adapter.setUpdateListener(SectionAdapterListener(this, adapter))
            // Added here and removed in onDestroy.
            pager.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener)


            // Watch for changes to this section.
            val updateDisposable = section.sectionChangedObservable.observeOn(AndroidSchedulers.mainThread())
                    .bindTo(activity)
                    .subscribe(SectionChangeAction(this, activity))
            subscriptions.add(updateDisposable)

            // App state events are handled on the io scheduler, not the main thread.
            val activeDisposable = AppStateHelper.events
                    .observeOnIo()
                    .doOnNext(AppStateAction(this))
                    .subscribe()
            subscriptions.add(activeDisposable)

            // If the presenter is already in the pager, setProgressVisible would see no change and
            // do nothing, so activation and enabling the views happen here.
            if (inPager) {
                activate()
                ViewTreeUtil.setEnabledRecursive(rootView, inPager)
            }

            val pauseDisposable = activity.lifecycleObservable()
                    .doOnNext(LifecycleAction(this))
                    .subscribe()
            subscriptions.add(pauseDisposable)

            val sectionDisposable = SectionUsageTracker.sectionEvents.observe()
                    .filter(FeedIdMatchPredicate(this))
                    .doOnNext(UnreadCountConsumer(this))
                    .subscribe()
            subscriptions.add(sectionDisposable)

            val hideDisposable = FlipboardManager.instance.currentUser.hiddenItemEvents.events()
                    .doOnNext(SectionGroupConsumer(this))
                    .subscribe()
            subscriptions.add(hideDisposable)

            // Section bus events are tied to the root view and filtered before
            // FeedUpToDateConsumer handles them.
            val position = Section.sectionEventsBus.events()
                    .bindTo(rootView)
                    .filter(SectionUpdateFilter)
                    .doOnNext(FeedUpToDateConsumer(this, activity))
                    .subscribe()

            subscriptions.add(position)
        }
    }

    /**
     * Also true for a negative index.
     */
    override val isAtFirstPage: Boolean
        get() = pager.getCurrentPageIndex() <= 0

    /**
     * What a section screen keeps (in its view model) for the sections it shows.
     */
    interface State {
        var navFrom: String
        /**
         * onRestart reads this and sets it back to false after refreshing.
         */
        var needsRefresh: Boolean
        /**
         * Maps keyed by section, holding per-section values that the screen keeps across
         * configuration changes.
         */
        val sectionStrings: MutableMap<Section, String>
        val sectionFlags: MutableMap<Section, Boolean>
        val sectionViewStates: MutableMap<Section, SectionViewState>
    }
}
