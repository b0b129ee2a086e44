/*
 * Shows one section, chosen by the "sid" argument, inside a pager. onCreate finds the section in
 * the user's list, or waits for FavoritesManager to load it, and then builds a
 * SectionViewPresenter. onCreateView adds the presenter's flip view, either on its own or inside a
 * pull-to-refresh layout. Resume, pause, destroy and state saving are passed on to the presenter,
 * and the fragment also listens for magazine or board removal. The section must be set before the
 * view is created; if it is not, onCreateView returns null.
 */
package flipboard.gui.section

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.R
import app.util.observeOnMainThread
import app.rx.ImageSubscriber
import flipboard.activities.LifecycleFragment
import flipboard.flip.FlipView
import flipboard.gui.InterceptSwipeRefreshLayout
import flipboard.io.FavoritesManager
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.UserSession
import flipboard.util.bindTo

class SectionFragment : LifecycleFragment() {
    /**
     * Assigned only in applySection, and stays null until a section has been found.
     */
    var sectionPresenter: SectionViewPresenter? = null
        private set
    /**
     * Set after the presenter is built, both here and in SectionListConsumer; onCreateView needs
     * both values.
     */
    internal var currentSection: Section? = null
    /**
     * Each delegate reads the argument key that newInstance writes; the keys must stay the same in
     * both places.
     */
    val navFrom: String? by LifecycleFragment.StringArgumentDelegate("nav_from")
    private val showToolbar: Boolean by LifecycleFragment.BooleanArgumentDelegate("show_toolbar")
    private val launchedFromOtherApp: Boolean by LifecycleFragment.BooleanArgumentDelegate("extra_launched_from_samsung")
    val sectionId: String? by LifecycleFragment.StringArgumentDelegate("sid")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sectionId = sectionId
        // With no id, the host activity is finished, and the early return also skips subscribing
        // to removal events.
        if (sectionId == null) {
            flipboardActivity?.finish()
            return
        }
        val section = FlipboardManager.instance.currentUser.findSectionById(sectionId)
        if (section != null) {
            applySection(section)
            currentSection = section
        } else {
            // The section is not in the user's list yet, so wait for it to be loaded
            FavoritesManager.loadSections().observeOnMainThread().bindTo(this)
                    .doOnNext(SectionListConsumer(this, sectionId))
                    .doOnError(ErrorFinisher<Any>(this))
                    .subscribe(ImageSubscriber())
        }
        // Listens for magazine or board removal on the main thread, for as long as the binding to
        // this fragment lasts; SectionRemovedConsumer decides how to react.
        FlipboardManager.instance.currentUser.stateEvents
                .eventsOf(UserSession.UserEventType.MAGAZINE_REMOVED, UserSession.UserEventType.BOARD_REMOVED)
                .bindTo(this)
                .observeOnMainThread()
                .doOnNext(SectionRemovedConsumer(this))
                .subscribe()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val sectionPresenter = sectionPresenter
        // Stores null when there is no presenter yet; onCreateView reads this same key back.
        outState.putBundle("section_presenter", sectionPresenter?.saveState())
    }

    override fun onDestroy() {
        super.onDestroy()
        sectionPresenter?.onDestroy()
    }

    override fun onPause() {
        // The presenter is hidden before the fragment pauses and shown again only after it has
        // resumed.
        sectionPresenter?.setVisible(false, true)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        sectionPresenter?.setVisible(true, true)
    }

    internal fun applySection(section: Section) {
        // A missing navFrom becomes "unknown". The tablet flag is set only on tablets and only for
        // sections that are not special. ActivityProvider lets the presenter look up the current
        // activity each time instead of keeping a reference to one.
        sectionPresenter = SectionViewPresenter(navFrom ?: "unknown", showToolbar, section, true,
                FlipboardManager.instance.isTablet && !section.isSpecialSection, launchedFromOtherApp, false,
                inPager = true, getActivity = ActivityProvider(this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val sectionPresenter = sectionPresenter
        if (sectionPresenter != null) {
            val section = currentSection
            // Without a container the context for the refresh layout and its sizes is missing, so
            // no view is made.
            if (section != null && container != null) {
                sectionPresenter.restoreState(savedInstanceState?.getBundle("section_presenter"))
                val flipView = sectionPresenter.flipView
                flipView.id = R.id.section_flip_view
                // On tablets the pages flip horizontally; on phones they flip vertically.
                flipView.setOrientation(if (FlipboardManager.instance.isTablet) FlipView.Orientation.HORIZONTAL else FlipView.Orientation.VERTICAL)
                flipboardActivity?.setFlipView(flipView)
                if (FlipboardManager.instance.isPullToRefreshEnabled) {
                    val refreshLayout = InterceptSwipeRefreshLayout(container.context)
                    refreshLayout.addView(sectionPresenter.flipView)
                    // The spinner offset runs from spacing_32 to spacing_32 plus the carousel
                    // offset; for example, 32 px and 100 px give a range of 32 to 132 px.
                    val offset = container.context.resources.getDimensionPixelSize(R.dimen.spacing_32)
                    refreshLayout.setProgressViewOffset(false, offset,
                            container.context.resources.getDimensionPixelOffset(R.dimen.home_carousel_pull_to_refresh_offset) + offset)
                    refreshLayout.setColorSchemeResources(R.color.brand_red)
                    refreshLayout.setOnRefreshListener(SectionRefreshListener(section, refreshLayout))
                    // Only fetch events that are not load-more update the refresh state, so paging
                    // further does not show the spinner.
                    section.itemEventBus.events()
                            .bindTo(refreshLayout)
                            .filter { !it.isLoadMore }
                            .observeOnMainThread()
                            .subscribe(RefreshStateConsumer<Section.FetchEvent>(refreshLayout))
                    // Here the flip view is wrapped by the refresh layout, so getContentView is
                    // not used on this path.
                    return refreshLayout
                }
                return sectionPresenter.getContentView()
            }
        }
        return null
    }

    companion object {
        fun newInstance(sectionId: String, navFrom: String, showToolbar: Boolean, launchedFromOtherApp: Boolean): SectionFragment {
            // The 2 is only the starting capacity; all four arguments are stored.
            val args = Bundle(2)
            args.putString("sid", sectionId)
            args.putString("nav_from", navFrom)
            args.putBoolean("show_toolbar", showToolbar)
            args.putBoolean("extra_launched_from_samsung", launchedFromOtherApp)
            val fragment = SectionFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
