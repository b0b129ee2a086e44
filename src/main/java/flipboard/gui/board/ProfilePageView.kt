/*
 * Builds the profile page. It inflates the layout, wires the header buttons, fills a metric bar
 * and places a magazine grid inside a view flipper whose visible child follows the selected tab.
 * On attach it subscribes to terms, session, user-state and favorites streams, and helper
 * consumers update the view through its internal fields. setMessage logs page entry and calls
 * refreshPosts. refreshPosts fetches post metrics, loads magazine sections and reloads community
 * groups, and the results return through handlers that reach the view directly or through
 * companion accessors.
 */
package flipboard.gui.board

import android.content.SharedPreferences
import android.graphics.PorterDuff
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.RecyclerView
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.ViewFlipper
import app.resources.ColorResources
import app.resources.LayoutResources
import app.resources.StringIds
import app.resources.ViewIds
import app.rx.ImageSubscriber
import app.terms.OnboardingUtil
import app.util.getColorCompat
import app.util.observeOnMainThread
import app.util.subscribeOnIo
import flipboard.activities.FlipboardActivity
import flipboard.app.R
import flipboard.gui.MetricBar
import flipboard.gui.PromptView
import flipboard.gui.bindString
import flipboard.gui.bindView
import flipboard.gui.section.SectionLauncher
import flipboard.gui.section.header.ConfirmEmailHeaderView
import flipboard.gui.section.magazinegrid.MagazineGridController
import flipboard.gui.section.magazinegrid.MagazineGridItem
import flipboard.gui.section.magazinegrid.SectionController
import flipboard.io.FavoritesManager
import flipboard.model.Metric
import flipboard.service.Config
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.UserSession
import flipboard.model.Magazine
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.ActivityNavigator
import flipboard.util.LoginManager
import flipboard.util.bindTo
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * onShareProfile defaults to NoOpAction. As a PromptView, this page serves as its own view. Data
 * loading starts in setMessage, not during construction.
 */
class ProfilePageView(context: Context, internal val onShareProfile: () -> Unit = NoOpAction) : CoordinatorLayout(context), PromptView {

    val profileHeaderView: ProfileHeaderView by bindView(ViewIds.profile_page_header)
    private val headerSettingsButton: View by bindView(ViewIds.profile_page_header_settings)
    private val headerFindFriendsButton: View by bindView(ViewIds.profile_page_header_find_friends)
    private val headerShareProfileButton: View by bindView(ViewIds.profile_page_header_share_profile)
    internal val metricBar: MetricBar by bindView(ViewIds.profile_header_metric_bar)
    internal val viewFlipper: ViewFlipper by bindView(ViewIds.profile_page_content_container)
    /**
     * Assigned in init around a RecyclerView created in code, which is then added to the view
     * flipper.
     */
    internal val magazineGridController: MagazineGridController
    internal val followersCountFormat: String by bindString(StringIds.follower_header_view_placeholder_format)
    private val createMagazineFab: FloatingActionButton by bindView(ViewIds.magazine_grid_floating_action_button)
    /**
     * Alias for this. It is needed inside apply blocks, where this means the receiver, and it is
     * returned as the PromptView view.
     */
    private val selfView = this
    internal var sectionController: SectionController? = null
    /**
     * Starts as MAGAZINES, so the forced selectTab in init reapplies that tab without submitting a
     * tab-change usage event.
     */
    private var currentTab = BoardCountType.MAGAZINES
    /**
     * Source of the stored like and flip counts shown in the metric bar, and of the flag that
     * bypasses the confirm-email delay.
     */
    internal val userPreferences: SharedPreferences = FlipboardManager.instance.prefs
    /**
     * Non-null only while the anonymous signup view is inflated. ProfileRefreshConsumer removes
     * that view and resets this field to null.
     */
    internal var anonymousEduView: View? = null
    /**
     * Stays null until the header first has to be shown. After that it is reused and only its
     * visibility changes.
     */
    private var confirmEmailHeader: ConfirmEmailHeaderView? = null

    init {
        // The views bound by ID below come from this layout, so it is inflated before any of them
        // is touched.
        LayoutInflater.from(context).inflate(LayoutResources.profile_page, this)

        profileHeaderView.setOnProfileClickListener(OpenUpdateAccountAction(context))
        profileHeaderView.setOnFollowersClickListener(OpenFollowersAction(context))
        profileHeaderView.bindAccount(context)
        headerSettingsButton.setOnClickListener(HeaderSettingsClickListener(this))
        headerFindFriendsButton.setOnClickListener(HeaderFindFriendsClickListener(this))

        // Registers the metric keys. favorite and articles are then seeded from stored counts, or
        // 0 when nothing is stored, and magazineCount is left for later updates.
        metricBar.addMetrics(listOf(
                Metric("articles"),
                Metric("favorite"),
                Metric("magazineCount")
        ), MetricSelectionHandler.instance)
        metricBar.updateMetricValue("favorite", userPreferences.getInt("local_like_count", 0))
        metricBar.updateMetricValue("articles", userPreferences.getInt("local_flip_count", 0))

        // The grid's RecyclerView is built in code, and MagazineGridCallback is given this view so
        // grid events can reach it.
        val recyclerView = RecyclerView(context)
        magazineGridController = MagazineGridController(recyclerView, true, true, MagazineGridCallback(this))
        magazineGridController.itemActionListener = MagazineItemClickListener()
        val whiteColor = context.getColorCompat(ColorResources.white)
        // SRC_IN keeps the icon's shape but paints it white.
        createMagazineFab.drawable.setColorFilter(whiteColor, PorterDuff.Mode.SRC_IN)
        createMagazineFab.setOnClickListener(CreateMagazineFabClickListener(context))

        viewFlipper.addView(recyclerView)
        // Forced because currentTab already equals MAGAZINES. Without force, selectTab would
        // return early and leave the FAB, metric selection and flipper child unset.
        selectTab(BoardCountType.MAGAZINES, true)

        // Inflate the anonymous signup view only if we're in anonymous mode.
        if (LoginManager.hasPendingAccount()) {
            // selfView is used here because inside apply, this refers to the inflated view rather
            // than the page.
            anonymousEduView = findViewById<ViewStub>(ViewIds.profile_page_anonymous_edu).inflate().apply {
                findViewById<View>(ViewIds.profile_anonymous_signup_button).setOnClickListener(AnonymousSignupClickListener(selfView))
            }
        }

        // Taps on metric bar entries are handled by ItemActionHelper.
        metricBar.onMetricClickListener = ItemActionHelper(this, context)
        showConfirmEmailHeader()
    }

    /** The confirm-email header, shown while the user's email is unconfirmed once the prompt's delay is over (or bypassed). */
    internal fun showConfirmEmailHeader() {
        // With no flipboard account the header stays hidden, whatever the delay.
        val account = FlipboardManager.instance.user.getAccount("flipboard")?.userService
        // Example: with a delay of 7 days the limit is 604800 seconds, so an account created 8
        // days ago shows the header and one created 6 days ago does not. A missing createdTime
        // counts as 0.
        val delayOver = userPreferences.getBoolean("pref_key_bypass_confirm_email_prompt_delay", false) ||
                System.currentTimeMillis() / 1000 - (account?.createdTime ?: 0) > TimeUnit.DAYS.toSeconds(Config.getConfig().confirmEmailPromptDelayDays.toLong())
        val show = account != null && !account.confirmedEmail && delayOver
        // Inflates from the stub at most once. While show is false, a header that was never
        // inflated simply stays absent.
        if (show && confirmEmailHeader == null) {
            confirmEmailHeader = findViewById<ViewStub>(R.id.profile_page_confirm_email).inflate() as ConfirmEmailHeaderView
            // as? passes null when the hosting context is not a FlipboardActivity.
            confirmEmailHeader?.setActivity(context as? FlipboardActivity)
        }
        confirmEmailHeader?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Each attach subscribes again. Terms changes go to ProfileRefreshConsumer and session events
     * to ProfileEventConsumer. Magazine, metric and community-group state events go to
     * BoardUpdateListener, and favorites changes go to BoardEventConsumer. All four handlers run
     * on the main thread.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        OnboardingUtil.userChanges.events().observeOnMainThread().doOnNext(ProfileRefreshConsumer(this)).bindTo(this).subscribe()
        UserSession.listeners.observe().observeOnMainThread().doOnNext(ProfileEventConsumer(this)).bindTo(this).subscribe()
        FlipboardManager.instance.user.stateEvents.eventsOf(UserSession.UserEventType.MAGAZINES_CHANGED, UserSession.UserEventType.METRICS_CHANGED, UserSession.UserEventType.COMMUNITY_GROUP_UPDATED).bindTo(this).observeOnMainThread().doOnNext(BoardUpdateListener<Any>(this)).subscribe()
        FavoritesManager.changes.observe().bindTo(this).observeOnMainThread().doOnNext(BoardEventConsumer(this)).subscribe()
    }

    override val view: View
        get() = selfView

    /**
     * This will select the specified tab. Force can be used to switch to the same tab again.
     */
    internal fun selectTab(tab: BoardCountType, force: Boolean): Boolean {
        // A non-forced reselect returns false and changes nothing. A forced one reapplies the
        // state, and the usage event is still logged only on a real tab change.
        if (!force && currentTab == tab) {
            return false
        }

        if (currentTab != tab) {
            UsageEvent.create(tab.usageType, UsageEvent.EventCategory.profile).submit()
        }

        currentTab = tab
        // The create-magazine button shows only on the magazines tab, and only for users who do
        // not need a Flipboard account.
        val showCreateMagazine = tab == BoardCountType.MAGAZINES && !FlipboardManager.instance.user.needsFlipboardAccount()
        createMagazineFab.setVisibility(if (showCreateMagazine) View.VISIBLE else View.GONE)

        metricBar.selectedMetric = tab.metricType
        // tab.index selects the flipper child, so tab indices have to match the order in which
        // children sit in the flipper.
        viewFlipper.displayedChild = tab.index

        return true
    }

    override fun setMessage(referringSource: String) {
        val event = UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.profile)
        event.set(UsageEvent.CommonEventData.nav_from, referringSource)
        event.submit()

        // Users who need an account get the share button hidden instead of a click handler.
        if (!FlipboardManager.instance.user.needsFlipboardAccount()) {
            headerShareProfileButton.setOnClickListener(ProfileShareClickListener(this))
        } else {
            headerShareProfileButton.setVisibility(GONE)
        }
        refreshPosts()
    }

    override fun dismiss() {}

    fun refresh() {
        // On the magazines tab, refresh only scrolls the grid to the top. The groups tab defers to
        // the section controller, which may still be null. Other tabs do nothing.
        when (currentTab) {
            BoardCountType.MAGAZINES -> magazineGridController.scrollToTop()
            BoardCountType.GROUPS -> sectionController?.refresh()
            else -> {
            }
        }
    }

    /**
     * Users who need an account skip loading.
     */
    internal fun loadMagazineSections(navFrom: String?) {
        if (FlipboardManager.instance.user.needsFlipboardAccount()) {
            return
        }

        // Both magazine lists are read before the request starts and are handed to SaveBoardsTask
        // along with the holder.
        val magazines = FlipboardManager.instance.user.magazines
        val readOnlyMagazines = FlipboardManager.instance.user.contributorMagazines2
        // The holder starts as an empty list, so SaveBoardsTask has a value even if no batch
        // arrives. Each emitted batch goes to BoardSectionFilter, which shares this holder.
        val allSections = Ref.ObjectRef<List<Any?>>().apply { element = emptyList() }
        FlipboardManager.instance.flapClient2.getAllBoards2().subscribeOnIo().observeOnMainThread()
                .doOnNext(BoardSectionFilter(allSections))
                .doOnComplete(SaveBoardsTask(this, magazines, readOnlyMagazines, allSections, navFrom))
                .subscribe(ImageSubscriber())
    }

    internal fun refreshPosts() {
        // Builds the posts id from the user's uid, so uid 42 gives flipboard-_posts_:m:42-0.
        // ProfileMetricsHandler receives the fetched posts.
        val usage = "flipboard-_posts_:m:${FlipboardManager.instance.user.uid}-0"
        FlipboardManager.instance.fetchPosts(listOf(usage), ProfileMetricsHandler(this))

        loadMagazineSections(null)

        reloadUserStatus()
    }

    internal fun reloadUserStatus() {
        // The request runs on the IO scheduler, and a null community list becomes an empty one
        // before CommunitiesConsumer receives it on the main thread.
        FlipboardManager.instance.flapClient2.client.getUserCommunityGroups(FlipboardManager.instance.user.uid).subscribeOnIo().map { it.communities ?: emptyList<Magazine>() }.observeOnMainThread()
                .doOnNext(CommunitiesConsumer(this))
                .subscribe(ImageSubscriber())
    }

    /**
     * Accessors for helper classes that receive this view and need its grid, follower format,
     * metric bar or preferences.
     */
    companion object {
        /** The magazines grid of [view] (for the tasks that fill it). */
        internal fun getMagazineGrid(view: ProfilePageView): MagazineGridController = view.magazineGridController

        internal fun getFollowersCountFormatOf(view: ProfilePageView): String = view.followersCountFormat

        internal fun getMetricBarOf(view: ProfilePageView): MetricBar = view.metricBar

        internal fun getUserPreferences(view: ProfilePageView): SharedPreferences = view.userPreferences
    }

    /**
     * Opens a tapped grid item according to its kind. Magazines open through ActivityNavigator,
     * and sections and TOC sections through SectionLauncher, each with profile as the source.
     * Other item kinds are ignored.
     */
    private inner class MagazineItemClickListener : MagazineGridController.ItemActionListener {
        override fun onItemAction(magazineGridItem: MagazineGridItem) {
            if (magazineGridItem is MagazineGridItem.MagazineItem) {
                val magazine = magazineGridItem.magazine
                ActivityNavigator.openMagazine(getContext(), magazine, "profile")
            } else if (magazineGridItem is MagazineGridItem.SectionItem) {
                val section = magazineGridItem.section
                SectionLauncher.from(section).launch(context, "profile")
            } else if (magazineGridItem is MagazineGridItem.TocSectionItem) {
                SectionLauncher.fromToc(magazineGridItem.section).launch(context, "profile")
            }
        }
    }
}
