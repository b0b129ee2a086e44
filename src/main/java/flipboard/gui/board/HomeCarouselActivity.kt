/*
 * Hosts the home screen. It builds one view model, a carousel presenter and a bottom navigation
 * controller that share that model, and hands reporting, activity results, state saving and page
 * selection to those presenters. On a first launch it instead redirects to login or the
 * first-launch flow and finishes. Intents built by Launcher encode a navigation target as extras,
 * and onNewIntent reads the page index back to select a page. A static Firebase trace started in
 * onCreate runs until finishTrace stops and clears it.
 */
package flipboard.gui.board

import android.content.Context
import android.content.Intent
import android.os.Bundle
import flipboard.gui.personal.TocView.TocModel
import app.screen.loadHomeCarousel
import app.usage.UsageEvents
import app.util.getAndClearIntExtra
import app.util.getAndClearStringExtra
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import flipboard.activities.AccountLoginActivity
import flipboard.activities.FlipboardActivity
import flipboard.activities.FlipboardViewModel
import flipboard.gui.BottomNavController
import flipboard.gui.HomeCarouselSection
import flipboard.gui.personal.TocView.SectionFilter
import flipboard.gui.personal.TocView.SortOrder
import flipboard.gui.notifications.NotificationSubTabs.TabPagerModel
import app.feed.PackageActionHandler.SectionPresenterCallbacks
import flipboard.gui.section.Group
import flipboard.gui.section.SectionUsageTracker
import flipboard.model.FeedItem
import flipboard.service.AlertHelper
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.SharedPrefsHolder
import flipboard.util.ActivityNavigator

/**
 * Contains various bottom navigation views.
 */
class HomeCarouselActivity : FlipboardActivity() {

    /**
     * Both presenters are assigned only after the first-launch check in onCreate, so an instance
     * that finishes early never has them. For this reason onDestroy and onNewIntent check
     * isInitialized before using the bottom navigation.
     */
    private lateinit var homeCarouselPresenter: HomeCarouselSection
    private lateinit var bottomNavUiPresenter: BottomNavController
    /**
     * Created lazily and returned by createViewModel, so the activity and both presenters work on
     * the same instance.
     */
    private val model: HomeViewModel by lazy { HomeViewModel() }

    override fun createViewModel(): HomeViewModel = model

    override fun getGroupsForReport(): List<Group?> = homeCarouselPresenter.sections

    /**
     * Falls back to an empty list when the controller has no feed items.
     */
    override fun getItemsForReport(): List<FeedItem?> = bottomNavUiPresenter.feedItems ?: emptyList()

    override fun getScreenName(): String = bottomNavUiPresenter.currentPageName

    override fun getSectionForReport(): Section? = bottomNavUiPresenter.section

    override fun handleBackPress() {
        onBackPressed()
    }

    override fun refreshPresenter() {
        super.refreshPresenter()
        homeCarouselPresenter.scheduleRestart()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        homeCarouselPresenter.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Start trace to determine time to content display
        trace = FirebasePerformance.startTrace("Time to home feed content")

        // The trace starts before super.onCreate, so base activity setup counts toward the
        // measured time.
        super.onCreate(savedInstanceState)
        // Falls back to "unknown" when the extra is missing; it is used only by the login intent
        // below.
        val navFrom = intent.getStringExtra("flipboard_nav_from") ?: "unknown"

        when {
            // On a first launch the activity opens login when isInBriefing is set, and the
            // first-launch screen otherwise, then finishes.
            FlipboardManager.getCurrentInstance().isFirstLaunch -> {
                when {
                    FlipboardManager.getCurrentInstance().isInBriefing -> startActivity(AccountLoginActivity.createIntent(
                            this@HomeCarouselActivity,
                            false,
                            false,
                            navFrom,
                            true
                    ))
                    else -> {
                        SharedPrefsHolder.globalSharedPrefs.edit().putBoolean("show_firstlaunch_smartlink_message", true).apply()
                        with(ActivityNavigator.buildFirstLaunchIntent(this)) {
                            addFlags(67239936)
                            // Copies this activity's incoming extras onto the first-launch intent.
                            putExtras(intent)
                            startActivity(this)
                        }
                    }
                }
                finish()
                // Returning here skips all UI setup for an activity that is already finishing.
                return
            }
        }

        setInputAllowed(true)
        // The initializer is applied only on the first initialize call for this model.
        model.initialize(ModelInitializer(this))
        homeCarouselPresenter = HomeCarouselSection(this, model, savedInstanceState)
        // The controller takes the carousel presenter, so that presenter must be built first; the
        // controller's contentView becomes the screen's layout.
        bottomNavUiPresenter = BottomNavController(this, model, homeCarouselPresenter).also {
            setUsesBottomSheet(true)
            setContentView(it.contentView)
        }
        screenshotEnabled = false

        addBackPressedListener(HomeBackPressListener(this))

        with(intent) {
            val launchFrom = getAndClearStringExtra("launch_from")
            // Track widget taps
            if (launchFrom == "widget") {
                // Only widget launches are logged, using the cover stories section id.
                UsageEvents.logWidgetTap(intent, "auth/flipboard/coverstories", null, null)
            }
        }

        with(FlipboardManager.getCurrentInstance().currentUser) {
            // A sync starts only when the user reports that it needs a refresh at the current
            // time.
            if (needsRefresh(System.currentTimeMillis())) syncNow()
        }

        loadHomeCarousel(this, "home_carousel")
    }

    override fun onDestroy() {
        if (::bottomNavUiPresenter.isInitialized) bottomNavUiPresenter.refresh()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Defaults to 0 when the extra is missing, the same value createIntent writes for targets
        // that have no page.
        val pageIndex = intent.getAndClearIntExtra("extra_target_page_index", 0)
        val navFrom = intent.getAndClearStringExtra("flipboard_nav_from")
        if (::bottomNavUiPresenter.isInitialized) bottomNavUiPresenter.selectPage(pageIndex, navFrom)
    }

    override fun onResume() {
        super.onResume()
        AlertHelper.showPeriodicPrompts(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        homeCarouselPresenter.saveState(outState)
    }

    /**
     * Destinations that createIntent can encode. Section targets and CreateBoardTarget set the
     * carousel target extra, while the four page targets set a page index from 1 to 4.
     */
    sealed class NavTarget {
        open class SectionTarget(private val sectionId: String) : NavTarget() {
            fun getSectionId(): String {
                return sectionId
            }
        }

        class FirstPageTarget : NavTarget()
        class SecondPageTarget : NavTarget()
        class ThirdPageTarget : NavTarget()
        class FourthPageTarget : NavTarget()

        /**
         * A section target with a fixed id, so createIntent handles it like any other
         * SectionTarget.
         */
        class CoverStoriesTarget : SectionTarget("auth/flipboard/coverstories")
        class CreateBoardTarget : NavTarget()
    }

    companion object Launcher {
        /**
         * Shared by all instances. onCreate sets it and finishTrace clears it, so a later onCreate
         * replaces any trace that was never finished.
         */
        private var trace: Trace? = null

        @JvmStatic
        fun createIntent(context: Context, navFrom: String, target: NavTarget? = null): Intent {
            val intent = Intent(context, HomeCarouselActivity::class.java)
            intent.apply {
                putExtra("flipboard_nav_from", navFrom)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // For example, SectionTarget("x") writes "section" plus section id "x", and
                // CreateBoardTarget writes "create_board". A page target or null writes a null
                // target.
                putExtra("extra_home_carousel_target", when (target) {
                    is NavTarget.CreateBoardTarget -> "create_board"
                    is NavTarget.SectionTarget -> {
                        putExtra("extra_home_carousel_target_section_id", target.getSectionId())
                        "section"
                    }
                    else -> null
                })
                // FirstPageTarget maps to 1 and so on up to FourthPageTarget at 4; a null, section
                // or create-board target maps to 0.
                putExtra("extra_target_page_index", when (target) {
                    is NavTarget.FirstPageTarget -> 1
                    is NavTarget.SecondPageTarget -> 2
                    is NavTarget.ThirdPageTarget -> 3
                    is NavTarget.FourthPageTarget -> 4
                    else -> 0
                })
            }
            return intent
        }

        /** The bottom navigation of [activity] (for its back-press listener). */
        internal fun getBottomNav(activity: HomeCarouselActivity): BottomNavController = activity.bottomNavUiPresenter

        /**
         * Synchronized so that only one caller stops a given trace. Attributes are added before
         * stop, and a second call finds null and does nothing.
         */
        @Synchronized
        fun finishTrace(addAttributes: (Trace) -> Unit) {
            trace?.let {
                addAttributes(it)
                it.stop()
            }
            trace = null
        }
    }

    /**
     * A single screen state object that serves as the TOC model, the tab pager model and the
     * section presenter callbacks at the same time.
     */
    class HomeViewModel :
        FlipboardViewModel(),
        TocModel,
        TabPagerModel,
        SectionPresenterCallbacks {

        var loading = false

        override var savedItemIds: MutableMap<Section, String?> = mutableMapOf()

        override var seenSections: MutableMap<Section, Boolean> = mutableMapOf()

        override var usageTrackers: MutableMap<Section, SectionUsageTracker> = mutableMapOf()

        override var selectedTab = 0

        private var initialized = false

        override var filter: SectionFilter = SectionFilter.ALL

        override var searchQuery: CharSequence = ""

        override var sortOrder = SortOrder.USER_DEFINED

        override var navFrom = "home_carousel"

        var pendingTarget: String? = null

        var pendingSectionId: String? = null

        var pendingPageIndex = 0

        override var isReorderable = false

        /**
         * The initialized flag makes the setup lambda run at most once per model, so later calls
         * are ignored.
         */
        fun initialize(initialization: HomeViewModel.() -> Unit) {
            if (!initialized) {
                initialized = true
                initialization(this)
            }
        }
    }
}
