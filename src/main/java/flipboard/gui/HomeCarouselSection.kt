/*
 * Builds the home carousel screen. It inflates the layout, attaches a HomeCarouselAdapter to the
 * view pager, and subscribes to mute, group-magazine, favorites and activity-counter event
 * streams, each passed through bindTo(activity). Saved state is restored only while it is younger
 * than the configured maximum age. Navigation fetches favorites on the IO thread, hands the result
 * to BoardsLoadedConsumer on the main thread, and runs CarouselRestartRunnable when the fetch
 * ends. A newly added section is held until performPendingNewlyAdded is called, and the onboarding
 * scroll lock disables both paging and back handling.
 */
package flipboard.gui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import app.R
import app.usage.UsageEvents
import app.util.ActivityCounter
import app.util.inverseLerp
import app.util.observeOnMainThread
import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import flipboard.activities.FlipboardActivity
import flipboard.gui.board.BoardsRecyclerView
import flipboard.gui.board.HomeCarouselActivity
import flipboard.gui.board.HomeCarouselAdapter
import flipboard.gui.board.MagazineDialogs
import flipboard.gui.board.SlidingTitleLayout
import flipboard.gui.dialog.ProgressDialogFragment
import flipboard.gui.section.Group
import flipboard.io.FavoritesManager
import flipboard.model.FeedItem
import flipboard.model.TopicInfo
import flipboard.service.Config
import flipboard.service.FlipboardManager
import flipboard.service.PrintStackTraceConsumer
import flipboard.service.Section
import flipboard.service.UserSession
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.LoginManager
import flipboard.util.OnboardingHelper
import flipboard.util.bindTo
import kotlin.jvm.internal.Ref

class HomeCarouselSection(
        internal val activity: FlipboardActivity,
        viewModel: HomeCarouselActivity.HomeViewModel,
        state: Bundle?) : PromptView {
    /**
     * Set by addNewlyAdded and read, then cleared, by performPendingNewlyAdded, so each added
     * section is scrolled to at most once.
     */
    private var pendingNewlyAdded: NewlyAddedSection? = null
    val carouselAdapter: HomeCarouselAdapter
    /**
     * Written through setScrollLocked, which also disables pager swiping; while true,
     * handleBackPress always returns false.
     */
    internal var scrollLocked: Boolean = false
    private var pendingAction: (() -> Unit)? = null
    internal val viewPager: HomeCarouselViewPager
    private val headerWrapper: View
    private val titleSlider: SlidingTitleLayout
    private val editHomeButton: View
    /**
     * Pairs setMessage with dismiss: the enter event is logged and progress shown once, and
     * dismiss only undoes them after a setMessage.
     */
    private var analyticsEntered: Boolean = false
    @SuppressLint("InflateParams")
    internal val contentView: View
    internal var headerHidden = false
    var sectionAddingEnabled: Boolean = false
    internal var creatingBoard = false

    data class NewlyAddedSection(val remoteId: String, val canPersonalize: Boolean)

    init {
        /**
         * Inflated with no parent, so the root's layout params from the XML are not applied; that
         * is why the InflateParams lint warning is suppressed.
         */
        contentView = LayoutInflater.from(activity).inflate(R.layout.home_carousel, null)
        viewPager = contentView.findViewById(R.id.home_carousel_viewpager)
        headerWrapper = contentView.findViewById(R.id.home_carousel_header_wrapper)
        titleSlider = contentView.findViewById(R.id.home_carousel_title_slider)
        editHomeButton = contentView.findViewById(R.id.home_carousel_header_edit_home)

        var savedRemoteId: String? = null
        var presenterState: Pair<Int, Bundle>? = null
        if (state != null) {
            // A missing timestamp reads as 0, so the elapsed time becomes the time since boot.
            val savedTime = state.getLong("saved_section_id_timestamp")
            val elapsed = SystemClock.elapsedRealtime() - savedTime
            // Example: with a 300-second maximum, state saved 200 s ago (200000 < 300000) is
            // restored; state saved 400 s ago is dropped and the carousel starts with nothing
            // saved.
            if (elapsed < Config.getConfig().MaxStateRestoreAgeSeconds * 1000) {
                savedRemoteId = state.getString("saved_section_id")
                val presenterBundle: Bundle? = state.getBundle("section_presenter")
                if (presenterBundle != null) {
                    // The page index is paired with its presenter bundle so the adapter knows
                    // which page the bundle belongs to.
                    val page = state.getInt("section_presenter_page")
                    presenterState = Pair(page, presenterBundle)
                }
            }
        }

        /**
         * A mutable box starting at true, handed to FollowDiscoveryInjector so the injector and
         * this constructor share one flag.
         */
        val headerVisible = Ref.BooleanRef()
        headerVisible.element = true

        carouselAdapter = HomeCarouselAdapter(activity,
                viewModel,
                viewPager,
                titleSlider,
                ScrollPositionHandler(this),
                TopicSelectionListener(this),
                FollowDiscoveryInjector(this, headerVisible)
        )
        /**
         * The pending page state is handed over before the adapter is attached to the pager below.
         */
        carouselAdapter.setPendingState(presenterState)
        viewPager.setAdapter(carouselAdapter)
        viewPager.setPageMargin(activity.resources.getDimensionPixelOffset(R.dimen.item_space))
        viewPager.setPageMarginDrawable(R.color.white)
        editHomeButton.setOnClickListener(HomeEditClickListener(this))
        /**
         * Posted rather than run now, so navigation starts after the constructor finishes.
         * savedRemoteId is null when there was no state or it was too old.
         */
        contentView.post(ModelUpdateTask(this, viewModel, savedRemoteId))

        val user = FlipboardManager.instance.currentUser

        val mutedEvents = user.muteEvents.events()
        /**
         * Mute-event results go to FeedbackResultHandler together with the user read above.
         */
        mutedEvents.bindTo(activity).subscribe(FeedbackResultHandler<Any>(this, user))

        // Watch for new group magazines being created
        val groupEvent0 = user.stateEvents.eventsOf(UserSession.UserEventType.GROUP_MAGAZINE_CREATED)
        val groupEvent = groupEvent0.bindTo(activity)

        /**
         * Group-magazine-created events are switched to the main thread before
         * ContentSectionConsumer sees them.
         */
        groupEvent.observeOnMainThread().doOnNext(ContentSectionConsumer<Any>(this)).subscribe()

        val favoriteEvent0 = FavoritesManager.changes.observe()
        val favoriteEvent = favoriteEvent0.bindTo(activity)
        favoriteEvent.subscribe(AuthResultConsumer<Any>(this))

        /**
         * Onboarding step 2 locks scrolling: the pager stops swiping and back presses fall through
         * to the caller.
         */
        if (OnboardingHelper.getStep() == 2) {
            setScrollLocked(true)
        }

        val nowMillis = SystemClock.elapsedRealtime()
        val REFRESH_INTERVAL_MILLIS = 15 * 60 * 1000
        /**
         * lastAutoRefreshTime lives in the companion, so the 15-minute window is shared by every
         * instance in the process. Example: at 20 minutes past boot with the time still 0, 1200000
         * > 900000 triggers a sync; a carousel built 10 minutes later (600000) skips it.
         */
        val needsRefresh = nowMillis - lastAutoRefreshTime > REFRESH_INTERVAL_MILLIS
        /**
         * Only users with a uid get the sync, and the timestamp advances only when a sync actually
         * ran.
         */
        if (needsRefresh && FlipboardManager.instance.currentUser.hasUid()) {
            FavoritesManager.syncFavorites()
            lastAutoRefreshTime = nowMillis
        }

        viewPager.addOnPageChangeListener(HomeCarouselPageListener(this, viewModel))

        /**
         * Only activity-counter events accepted by OwnerSectionFilter reach StateChangeConsumer.
         */
        val events = ActivityCounter.events.filter(OwnerSectionFilter(this))
        events.doOnNext(StateChangeConsumer<Any>(this)).bindTo(activity).subscribe()
    }

    override val view: View
        get() = contentView

    /** Set once the carousel scrolled by itself (the first-launch restart) rather than by the user. */
    internal var autoScrolled = false

    /** Fades the header out as the current page scrolls ([position] from 0 to 1). */
    fun onScrollPositionChanged(position: Float) = applyHeaderFade(position)

    /** Creates a board for the topic the user picked on the board creator page. */
    fun onTopicSelected(topic: TopicInfo) = createBoard(topic)

    /** Runs [action] once the pager has taken in the current change (after its next layout pass). */
    fun runWhenReady(action: () -> Unit) {
        viewPager.post { action() }
    }

    /** Restarts the first-launch scroll through the carousel after a short pause. */
    fun scheduleRestart() {
        // Each call queues its own restart, 1000 ms later.
        contentView.postDelayed({ CarouselRestartRunnable(this).run() }, RESTART_DELAY_MS)
    }

    /** Remembers a section that was just added, to scroll to once the carousel shows it. */
    fun addNewlyAdded(newlyAdded: NewlyAddedSection) {
        pendingNewlyAdded = newlyAdded
    }

    /**
     * Clears the pending entry before scrolling, so a second call does nothing until addNewlyAdded
     * is called again. It jumps to the last page without animation, scrolls to the section's
     * position with 1500 and a zero initial delay, and then runs CarouselFindPassionAction with
     * the stored canPersonalize flag.
     */
    internal fun performPendingNewlyAdded() {
        pendingNewlyAdded?.let {
            val remoteId = it.remoteId
            val canPersonalize = it.canPersonalize
            pendingNewlyAdded = null

            // Jump to the last page first without animation
            viewPager.setCurrentItem(carouselAdapter.lastPosition, false)
            viewPager.scrollToPage(carouselAdapter.findPositionOfSection(remoteId),
                    1500,
                    0,
                    CarouselFindPassionAction(this, canPersonalize))
        }
    }

    /**
     * Tracking name of whichever page the pager currently shows.
     */
    val currentSectionRemoteId: String
        get() = carouselAdapter.getPageTrackingName(viewPager.currentItem)

    /**
     * May be null, since the adapter returns a nullable Section for the current item.
     */
    val currentSection: Section?
        get() = carouselAdapter.getSection(viewPager.currentItem)

    /**
     * Returns true when the press was consumed. It first asks the current page to refresh if that
     * page is not at its own first page; only if it is already there does the pager return to item
     * 0. Example: on item 3 with the page at its first page, the pager moves to 0 and true is
     * returned; on item 0 it returns false.
     */
    fun handleBackPress(): Boolean {
        // Back is only handled while scrolling isn't locked
        if (!scrollLocked) {
            carouselAdapter.getPageAt(carouselAdapter.currentPosition)?.let {
                if (!it.isAtFirstPage) {
                    it.refresh()
                    return true
                }
            }

            // If on a non-zero page, scroll back to page zero
            if (viewPager.currentItem != 0) {
                viewPager.currentItem = 0
                return true
            }
        }
        return false
    }

    /**
     * Runs the stored action at most once and then clears it.
     */
    fun runPendingAction() {
        pendingAction?.invoke()
        pendingAction = null
    }

    /**
     * Empty list when the adapter has no sections yet.
     */
    val sections: List<Group>
        get() = carouselAdapter.currentSections ?: emptyList()

    val carouselFeedItems: List<FeedItem>
        get() = carouselAdapter.feedItems ?: emptyList()

    /**
     * The flag and the pager's scrollEnabled are always set together as opposites.
     */
    private fun setScrollLocked(scrollLocked: Boolean) {
        this.scrollLocked = scrollLocked
        viewPager.scrollEnabled = !scrollLocked
    }

    /**
     * The first call after construction or after dismiss logs home_carousel_enter with the message
     * as its source and shows the current page's progress. Later calls do nothing until dismiss
     * runs.
     */
    override fun setMessage(message: String) {
        if (!analyticsEntered) {
            analyticsEntered = true
            val analytics: FirebaseAnalytics = FlipboardManager.instance.firebaseAnalytics
            val bundle = Bundle()
            bundle.putString("source", message)
            analytics.logEvent("home_carousel_enter", bundle)
            carouselAdapter.getPageAt(carouselAdapter.currentPosition)?.setProgressVisible(true, false)
        }
    }

    /**
     * Resets the flag so the next setMessage logs and shows progress again.
     */
    override fun dismiss() {
        if (analyticsEntered) {
            analyticsEntered = false
            carouselAdapter.getPageAt(carouselAdapter.currentPosition)?.let {
                it.setProgressVisible(false, false)
            }
        }
    }

    /**
     * The timestamp uses elapsedRealtime, the same clock the constructor compares against when
     * checking the restore age.
     */
    fun saveState(outState: Bundle) {
        val currentSection = currentSection
        outState.putString("saved_section_id", currentSection?.remoteId)
        outState.putLong("saved_section_id_timestamp", SystemClock.elapsedRealtime())

        // The presenter bundle and its page index are written only when the adapter has a current
        // page, and the constructor restores them as a pair.
        if (carouselAdapter.currentPage != null) {
            carouselAdapter.getPageAt(carouselAdapter.currentPosition)?.let {
                outState.putBundle("section_presenter", it.state)
                outState.putInt("section_presenter_page", carouselAdapter.currentPosition)
            }
        }
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1338 with RESULT_OK and non-null data is handled; any other result is
        // ignored.
        if (requestCode == 1338 && resultCode == Activity.RESULT_OK && data != null) {
            val remoteId = data.getStringExtra("magazine_id")
            val addToHome = data.getBooleanExtra("add_to_home", false)
            val wasGroup = data.getBooleanExtra("magazine_was_group", false)

            if (addToHome) {
                // Same pattern as performPendingNewlyAdded: snap to the last page, then scroll to
                // the created magazine's position over 1500.
                viewPager.setCurrentItem(carouselAdapter.lastPosition, false)
                viewPager.scrollToPage(carouselAdapter.findPositionOfSection(remoteId),
                        1500)
            }

            if (wasGroup) {
                // The contributor invite is offered only if the user's magazines already contain
                // the returned id; otherwise it is skipped.
                val section = FlipboardManager.instance.currentUser.magazines
                        .firstOrNull { it.remoteid == remoteId }
                if (section != null) {
                    MagazineDialogs.inviteMagazineContributors(section, activity, null, "magazine_create")
                }
            }
        }
    }

    /**
     * Picks the start target from the view model. "section" uses the pending section id, and
     * "create_board" jumps to the last page and passes no id. Anything else uses the restored id,
     * or the cover-stories id when nothing was restored.
     */
    internal fun navigateFromModel(viewModel: HomeCarouselActivity.HomeViewModel, savedRemoteId: String?) {
        val navRemoteId: String? =
                when (viewModel.pendingTarget) {
                    "section" -> {
                        viewModel.pendingSectionId
                    }
                    "create_board" -> {
                        viewPager.setCurrentItem(carouselAdapter.lastPosition, false)
                        null
                    }
                    else -> {
                        savedRemoteId ?: "auth/flipboard/coverstories"
                    }
                }

        navigateTo(navRemoteId)
    }

    /**
     * Fetches favorites on the IO thread and passes them to BoardsLoadedConsumer with the target
     * id and action on the main thread. Errors are printed, and doFinally runs
     * CarouselRestartRunnable whether the fetch succeeds or fails.
     */
    private fun navigateTo(remoteId: String? = null, action: (() -> Unit)? = null) {
        val singleFetch = FavoritesManager.fetchFavorites()
        val singleOn = singleFetch.subscribeOnIo()
        singleOn.observeOnMainThread().doOnNext(BoardsLoadedConsumer(this, remoteId, action))
                .doOnError(PrintStackTraceConsumer)
                .doFinally(CarouselRestartRunnable(this))
                .subscribe(ImageSubscriber())
    }

    /**
     * Three paths. A user without a uid gets a create-account prompt whose continue action carries
     * the topic. A CustomBoardInfo opens the magazine creation options. Any other topic shows a
     * progress dialog and builds a Section stream.
     */
    private fun createBoard(info: TopicInfo) {
        if (!FlipboardManager.instance.currentUser.hasUid()) {
            // Prompt anonymous users to create an account first
            UsageEvents.logHint(UsageEvent.EventDataType.create_account, UsageEvent.MethodEventData.anonymous_user)
            val dialog = ActionDialog.create(
                    activity, R.string.create_account_prompt_title, R.string.create_account_prompt_smart_magazines
            )
            dialog.setPrimaryAction(R.string.continue_button, CreateAccountContinueAction(this, info))
            dialog.setSecondaryAction(R.string.not_now_button)
            dialog.show()
        } else {
            if (info is BoardsRecyclerView.CustomBoardInfo) {
                MagazineDialogs.showMagazineCreationOptions(activity, true, "home_carousel", info.remoteid)
            } else {
                val progress = ProgressDialogFragment()
                progress.setMessageRes(R.string.loading)
                progress.showForActivity(activity, "creating_board")

                val api = FlipboardManager.instance.flapClient
                val createBoard: io.reactivex.Observable<Section> =
                if (info.isTopic()) {
                    // Topics are created remotely with the title, the remote id, and a one-element
                    // list holding that same id; the response is mapped to a Section.
                    val request = api.client.createBoard(info.title, info.remoteid, listOf(info.remoteid))
                    val mapped = request.map(BoardsToSection)
                    val r = mapped.doOnNext(TopicalBoardLogger.instance).doOnError(CarouselErrorHandler.instance)
                    r
                } else {
                    val id = "board"
                    // Non-topics skip the network and emit one locally built Section, with "board"
                    // as its second argument.
                    io.reactivex.Observable.just(Section(info.remoteid, id, info.title, info.service, null, false))
                }

                val createBoardOn = createBoard.subscribeOnIo()
                // Both paths meet here: the Section goes through BoardCreationLoader, results come
                // back on the main thread, TargetRunnable runs with the progress dialog after
                // termination, and errors go to BoardCreateErrorHandler.
                val createBoardObserver = createBoardOn.flatMap(BoardCreationLoader(this, info))
                val created = createBoardObserver.observeOnMainThread()
                created.doAfterTerminate(TargetRunnable(progress))
                        .doOnError(BoardCreateErrorHandler(this, info))
                        .subscribe(ImageSubscriber())
            }
        }
    }

    private fun scrollToPageDelayed(initialDelayMillis: Long = 0L) {
        if (scrollLocked) {
            viewPager.scrollToPage(carouselAdapter.lastPosition, 1500, initialDelayMillis, AddMagazineEduDialogAction(this))
        }
    }

    /** Slides the carousel header in or out (out while the user reads further into a section). */
    internal fun setHeaderVisible(visible: Boolean) {
        // Hiding moves the header up by its own height; if it has not been laid out yet, that
        // height is 0 and the header does not move.
        headerWrapper.animate().translationY(if (visible) 0f else -headerWrapper.height.toFloat())
    }

    private fun applyHeaderFade(fade: Float) {
        // From a fade of 0.8 upward the button is invisible whatever its alpha, so the last fifth
        // of the scroll always hides it.
        editHomeButton.alpha = 1 - inverseLerp(fade, 0.0f, 0.8f)
        editHomeButton.visibility = if (fade >= 0.8f) View.INVISIBLE else View.VISIBLE
    }

    companion object {
        /**
         * Delay for scheduleRestart.
         */
        private const val RESTART_DELAY_MS = 1000L
        /**
         * Shared by all instances; starts at 0, so the first carousel in a process syncs once the
         * device has been up for more than 15 minutes.
         */
        private var lastAutoRefreshTime: Long = 0
    }
}
