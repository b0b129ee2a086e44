/*
 * Runs the first-launch curation tutorial: a ViewPager over the CurationEduPage values, a progress
 * bar that follows scrolling, and a next button that either advances or ends the tutorial. Time
 * spent is measured from the end of onCreate, minus the total time spent paused between onPause
 * and onResume, and is logged on exit. Ending the tutorial runs completeFirstLaunch before
 * starting LaunchActivity in a cleared task. The first time through, completeFirstLaunch adds
 * every section from TermsOfUse.topicInfoMap to the current user, favorites up to five of them
 * when logged out or syncs when logged in, and updates cover stories. In every case it then clears
 * the map and marks first launch done.
 */
package flipboard.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.view.View
import app.experiments.carousel.NglExperiment
import app.terms.TermsOfUse
import app.resources.LayoutResources
import app.resources.ViewIds
import app.rx.ImageSubscriber
import flipboard.gui.FLProgressBar
import flipboard.gui.bind
import flipboard.service.FeedUpdater
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.FirstLaunchManager
import flipboard.util.LoginManager
import flipboard.util.SyncHelper
import flipboard.io.FavoritesManager
import java.util.ArrayList

class CurationEduActivity : FlipboardActivity() {

    private val progressBar: FLProgressBar by bind(ViewIds.curation_edu_progress)
    internal val viewPager: ViewPager by bind(ViewIds.curation_edu_pager)

    /**
     * Left-hand page of the current scroll, updated on every onPageScrolled; back navigation steps
     * from it.
     */
    internal var currentPage: Int = 0
    private var startTime: Long = 0
    private var pauseTime: Long = 0
    /**
     * Sum of all paused intervals, subtracted from the elapsed time when the exit event is logged.
     */
    private var pausedDuration: Long = 0

    public override fun onBackPressed() {
        // Back moves the pager one page back, and leaves the screen only from the first page.
        if (currentPage > 0) {
            viewPager.currentItem = currentPage - 1
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenshotEnabled = false
        setContentView(LayoutResources.curation_edu)
        viewPager.adapter = EduPagerAdapter()
        // currentPage is 0 on a new instance, so the pager opens on the first page with matching
        // progress.
        viewPager.currentItem = currentPage
        setProgressValue(currentPage.toFloat())
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                currentPage = position
                // positionOffset runs from 0 to 1 toward the next page, so progress moves
                // smoothly. Halfway from page 0 to page 1 passes 0.5.
                setProgressValue(currentPage + positionOffset)
            }

            override fun onPageSelected(position: Int) {
                invalidateOptionsMenu()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        findViewById<View>(ViewIds.curation_edu_next).setOnClickListener {
            val currentItem = viewPager.currentItem
            // The last page index is size - 1. On that page the button ends the tutorial instead
            // of scrolling.
            if (currentItem < CurationEduPage.values().size - 1) {
                viewPager.setCurrentItem(currentItem + 1, true)
            } else {
                logExitEvent()
                launchMainActivity(false)
            }
        }

        val event = UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.firstlaunch)
        event.set(UsageEvent.CommonEventData.type, UsageEvent.EventDataType.curation_edu)
        event.set(UsageEvent.CommonEventData.nav_from, "firstlaunch")
        event.submit()
        // The time measurement starts only after the enter event is submitted.
        startTime = SystemClock.elapsedRealtime()
    }

    override fun onPause() {
        super.onPause()
        pauseTime = SystemClock.elapsedRealtime()
    }

    override fun onResume() {
        super.onResume()
        // pauseTime stays 0 until the first onPause, so the onResume that follows onCreate adds
        // nothing.
        if (pauseTime > 0) {
            pausedDuration += SystemClock.elapsedRealtime() - pauseTime
        }
    }

    private fun setProgressValue(progressValue: Float) {
        // Maps page position to a percentage of the whole pager. For example, with 4 pages, 0
        // gives 25, 1.5 gives 62.5 and 3 gives 100.
        progressBar.progress = (progressValue + 1) * 100f / CurationEduPage.values().size
    }

    internal fun logExitEvent() {
        val event = UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.firstlaunch)
        event.set(UsageEvent.CommonEventData.type, UsageEvent.EventDataType.curation_edu)
        event.set(UsageEvent.CommonEventData.nav_from, "firstlaunch")
        // For example, 60 s since onCreate with 15 s paused logs 45000 ms.
        event.set(UsageEvent.CommonEventData.time_spent, SystemClock.elapsedRealtime() - startTime - pausedDuration)
        event.set(UsageEvent.CommonEventData.success, 1)
        event.submit()
    }

    override fun getScreenName() = "curation_edu"

    internal fun launchMainActivity(alreadyFinishedFirstLaunch: Boolean) {
        completeFirstLaunch(alreadyFinishedFirstLaunch)
        val intent = LaunchActivity.intentFor(this, "firstlaunch")
        // CLEAR_TASK together with NEW_TASK removes the existing task, so the launched activity
        // becomes the root and this tutorial is no longer on the back stack.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    private fun completeFirstLaunch(alreadyFinishedFirstLaunch: Boolean) {
        // When the caller says first launch already finished, only the map reset and
        // markFirstLaunchDone below run.
        if (!alreadyFinishedFirstLaunch) {
            NglExperiment.setEligibleForExperiment(true)
            NglExperiment.useNglEverywhere()
            FirstLaunchManager.addDefaultTopicSections()
            // Collects the first five created sections; only these are favorited for logged-out
            // users.
            val iter = ArrayList<Section>(5)
            // A null map is treated as empty. maxIndex is then -1 and the loop adds nothing.
            val topicMap = TermsOfUse.topicInfoMap ?: mapOf()
            val maxIndex = topicMap.size - 1
            val addedSections = ArrayList<Section>(topicMap.size)
            topicMap.entries.forEachIndexed { index, entry ->
                val curationSection = Section(entry.value)
                if (index < 5) {
                    iter.add(curationSection)
                }
                // The third argument to addSection is true only for the last entry; with 3 entries
                // it is true at index 2.
                FlipboardManager.getCurrentInstance().currentUser.addSection(curationSection, true, index == maxIndex, "firstlaunch", null)
                addedSections += curationSection
            }
            TermsOfUse.hasAcceptedTermsOfUse = true
            if (!(FlipboardManager.getCurrentInstance().currentUser.isLoggedIn())) {
                LoginManager.onFirstLaunch("firstlaunch")
                // Favorites are requested only when at least one section was created.
                if (!iter.isEmpty()) {
                    FavoritesManager.addFavorites(iter, "firstlaunch").subscribe(ImageSubscriber())
                }
            } else {
                SyncHelper.sync(0)
            }
            // Updates cover stories with exactly the sections added in this pass.
            FeedUpdater.updateFeed(FlipboardManager.getCurrentInstance().currentUser.coverStories, true, sections = addedSections)
        }

        // Runs in both branches, so the topic map is dropped even when no sections were added.
        TermsOfUse.topicInfoMap = null
        FlipboardManager.getCurrentInstance().markFirstLaunchDone()
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, CurationEduActivity::class.java)
            context.startActivity(intent)
        }
    }
}
