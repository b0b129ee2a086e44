/*
 * Shows one section feed, either through a SectionViewPresenter added straight into the layout or
 * through a SectionFragment, as isPresenterSection decides. onCreate finds the section from the
 * intent's id. If the section has no items yet and is not at its end, onCreate shows a spinner,
 * listens for item events and starts a fetch. Otherwise it calls setupSection at once.
 * setupSection disposes those listeners, removes the spinner and builds the presenter or the
 * fragment. Lifecycle callbacks pass active state and restarts to the presenter, and the report
 * hooks read data from the fragment's presenter first.
 */
package flipboard.activities

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import app.experiments.FeatureFlags
import flipboard.gui.section.SectionViewPresenter
import app.resources.ColorResources
import app.resources.LayoutResources
import app.resources.StyleIds
import app.resources.ViewIds
import app.util.getColorCompat
import app.util.observeOnMainThread
import app.util.rx.ObserverAdapter
import flipboard.gui.bindView
import flipboard.gui.search.SearchPhoneActivity
import flipboard.gui.section.Group
import flipboard.gui.section.SectionFragment
import flipboard.gui.section.SectionViewState
import flipboard.model.AdMetricValues
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.FeedUpdater
import flipboard.util.bindTo
import io.reactivex.disposables.Disposable
import java.util.ArrayList

class SectionActivity : FlipboardActivity() {

    /**
     * Set when onResume runs before setupSection has made the presenter; setupSection then
     * activates the new presenter and clears the flag, and onPause clears it too.
     */
    private var resumePending = false
    /**
     * Lets onStart call presenter.onRestart only after a real stop, not on the first start.
     */
    private var wasStopped = false
    /**
     * Holds the observers that wait for the section's first items; setupSection disposes them so
     * that later events neither rebuild nor recreate the screen.
     */
    private val subscriptions: MutableList<Disposable> = ArrayList()
    private var section: Section? = null

    private var sectionFragment: SectionFragment? = null
    private var presenter: SectionViewPresenter? = null

    override fun createViewModel(): SectionFeedViewModel {
        return model
    }

    /**
     * Lazy, so createViewModel and onCreate get the same instance.
     */
    private val model by lazy { provideViewModel<SectionFeedViewModel>() }

    private val contentView by bindView<ViewGroup>(ViewIds.section_main)

    private val loadingView by bindView<ProgressBar>(ViewIds.section_main_loading)

    override fun getScreenName(): String? = "section"

    /**
     * Both paths can be null while the section is still loading, and then the report gets null.
     */
    override fun getGroupsForReport(): List<Group>?
        {
            val groups = sectionFragment?.sectionPresenter?.groups
            if (groups != null) {
                return groups
            }
            return presenter?.groups
        }

    override fun getItemsForReport(): List<FeedItem>?
        {
            val items = sectionFragment?.sectionPresenter?.items
            if (items != null) {
                return items
            }
            return presenter?.items
        }

    override fun getSectionForReport(): Section?
        = section

    /**
     * Only the fragment's presenter is released; a presenter hosted directly by this activity is
     * left as it is.
     */
    fun unregisterReceivers() {
        sectionFragment?.sectionPresenter?.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragment = sectionFragment
        if (fragment != null) {
            // Fragments only see the lower 16 bits of the request code
            val fragmentRequestCode = requestCode and 0xFFFF
            // For example, a requestCode of 0x20007 reaches the fragment as 7.
            fragment.onActivityResult(fragmentRequestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate is still called, but with no saved state, and no section is looked up or
        // shown.
        if (isFinishing || shouldAbortLaunch) {
            super.onCreate(null)
            return
        }
        val intent = intent
        val navFrom = intent.getStringExtra("extra_nav_from")

        val sectionId = intent.getStringExtra("extra_section_id")
        val section: Section = FlipboardManager.instance.currentUser.findSectionById(sectionId)
        this.section = section

        super.onCreate(savedInstanceState)

        // The view model is the State handed to SectionViewPresenter, so it carries navFrom to the
        // presenter.
        model.navFrom = navFrom

        setUsesBottomSheet(true)
        setContentView(LayoutResources.section_main)
        loadingView.indeterminateDrawable.setColorFilter(getColorCompat(ColorResources.brand_red), PorterDuff.Mode.SRC_IN)
        // The screen waits for a fetch only when there are no items and more can still load; an
        // empty feed that has ended goes straight to setup.
        if (section.getItems() == null && !section.isEndOfFeed()) {
            val itemEventsObserver = ObserverAdapter<Any>()
            // The first item event on the main thread runs setupSection, and setupSection disposes
            // this subscription, so this path sets up the screen once.
            section.itemEventBus.events()
                    .observeOnMainThread()
                    .doOnNext { setupSection(section, sectionId, navFrom, savedInstanceState) }
                    .bindTo(this)
                    .subscribeWith(itemEventsObserver)
            subscriptions += itemEventsObserver
            val sectionChangedObserver = ObserverAdapter<Any>()
            // While the screen is still waiting, a change that makes the section a presenter
            // section recreates the activity, so onCreate chooses the path again.
            section.sectionChangedObservable
                    .observeOnMainThread()
                    .doOnNext {
                        if (isPresenterSection(section)) {
                            recreate()
                        }
                    }
                    .bindTo(this)
                    .subscribeWith(sectionChangedObserver)
            subscriptions += sectionChangedObserver
            FeedUpdater.fetchSections(listOf(section), false, 0, listOf(section), emptyMap(), null)
        } else {
            setupSection(section, sectionId, navFrom, savedInstanceState)
        }
    }

    override fun onDestroy() {
        // Clears the section's ad metric values before the presenter is torn down.
        section?.setAdMetricValues(null as AdMetricValues?)
        presenter?.onDestroy()
        super.onDestroy()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears this section's active item once the window is gone.
        FlipboardManager.instance.setActiveItem(section, null as FeedItem?)
    }

    override fun onPause() {
        super.onPause()
        resumePending = false
        presenter?.setActive(false, true)
    }

    override fun onResume() {
        super.onResume()
        // A local copy lets the smart cast work, because presenter is a mutable property.
        val presenter = presenter
        if (presenter == null) {
            resumePending = true
        } else {
            presenter.setActive(true, true)
        }
    }

    override fun onSearchRequested(): Boolean {
        SearchPhoneActivity.start(this, null)
        return true
    }

    override fun onStart() {
        super.onStart()

        val intent = intent

        if (intent.getBooleanExtra("should_finish_other_section_activities", false)) {
            // Other section screens are finished 300 ms after this one starts.
            FlipboardManager.instance.postDelayed(300) { finishOtherSectionActivities(intent) }
        }

        if (wasStopped) {
            presenter?.onRestart()
            wasStopped = false
        }
    }

    override fun onStop() {
        wasStopped = true
        super.onStop()
    }

    /** Finishes the section screens opened before the one [intent] opened (this one), so that it is the only one left. */
    private fun finishOtherSectionActivities(intent: Intent) {
        // Out of all tracked created activities, only section screens other than this one whose
        // intent is a different object get finished.
        FlipboardActivity.createdActivities()
                .filter { it is SectionActivity && it !== this && it.intent !== intent }
                .forEach { it.finish() }
    }

    internal fun setupSection(
            section: Section,
            sectionId: String,
            navFrom: String,
            savedInstanceState: Bundle?) {
        // The spinner is hidden and also taken out of the layout, so the content container gets
        // the space.
        loadingView.visibility = View.GONE
        contentView.removeView(loadingView)

        // From here on, item and section-change events can no longer call setup or recreate.
        subscriptions.forEach { it.dispose() }
        subscriptions.clear()

        val isPresenterSection = isPresenterSection(section)

        if (isPresenterSection) {
            // Immersive sections get the dark theme and all other presenter sections get the light
            // one.
            setTheme(if (section.isImmersive() || section.getImmersiveInfo() != null) StyleIds.FloydThemeDark else StyleIds.FloydThemeLight)

            val presenter = SectionViewPresenter(this, model, section, navFrom, false)
            // Saved state is restored before the presenter's view is added to the container.
            presenter.restoreState(savedInstanceState)
            val container: ViewGroup = findViewById(ViewIds.section_main_container)
            container.addView(presenter.getContentView())
            // This applies an onResume that came before the presenter existed.
            if (resumePending) {
                resumePending = false
                presenter.setActive(true, true)
            }
            this.presenter = presenter
        } else {
            // With saved state, the fragment manager may already hold the "section" fragment, so
            // it is reused and not added twice. A new one is made when there is no saved state or
            // the tag finds nothing.
            var fragment = supportFragmentManager.findFragmentByTag("section") as SectionFragment?
            if (savedInstanceState == null || fragment == null) {
                val launchedFromSamsungApp = intent.getBooleanExtra("extra_launched_from_samsung", false)
                // The last flag is true if the screen was launched externally, from the Samsung
                // extra, or has no up navigation.
                fragment = SectionFragment.newInstance(sectionId, navFrom, true, isLaunchedExternally || launchedFromSamsungApp || !hasUpNavigation)
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.add(ViewIds.section_main_container, fragment, "section")
                fragmentTransaction.commit()
            }
            sectionFragment = fragment
        }
    }

    /**
     * Per-section strings, flags and view states are kept in maps keyed by Section; navFrom stays
     * "unknown" until onCreate sets it.
     */
    class SectionFeedViewModel :
            FlipboardViewModel(),
            SectionViewPresenter.State {

        override var navFrom: String = "unknown"
        override var needsRefresh: Boolean = false

        override val sectionStrings: MutableMap<Section, String> = mutableMapOf()

        override val sectionFlags: MutableMap<Section, Boolean> = mutableMapOf()

        override val sectionViewStates: MutableMap<Section, SectionViewState> = mutableMapOf()
    }

    companion object {
        /**
         * A pageIndex of -1 writes no initial page extra; the finish flag is always written, false
         * included.
         */
        fun createIntent(context: Context, sectionId: String, navFrom: String, pageIndex: Int, finishIrrelevantActivities: Boolean): Intent {
            return Intent(context, SectionActivity::class.java).apply {
                putExtra("extra_section_id", sectionId)
                putExtra("extra_nav_from", navFrom)
                if (pageIndex != -1) {
                    putExtra("extra_initial_page_index", pageIndex)
                }
                putExtra("should_finish_other_section_activities", finishIrrelevantActivities)
            }
        }

        private fun isPresenterSection(section: Section): Boolean {
            // True when the NGL experiment applies everywhere, or when the section is immersive or
            // has immersive info.
            return app.experiments.carousel.NglExperiment.useNglEverywhere() || section.isImmersive() || section.getImmersiveInfo() != null
        }
    }
}
