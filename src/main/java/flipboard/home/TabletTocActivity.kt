/*
 * Tablet table-of-contents screen whose content is a FlipView built by TocFlipController. An
 * optional intent extra picks which page or dialog opens first. The flip view's page is saved and
 * restored through the Bundle. Both lazy properties build on first access, and presenter pulls in
 * model. The same view model also serves createViewModel, so the base class and the controller
 * share one instance.
 */
package flipboard.home

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import flipboard.activities.FlipboardActivity
import flipboard.activities.FlipboardViewModel
import flipboard.gui.notifications.NotificationSubTabs.TabPagerModel
import flipboard.gui.personal.TocView
import flipboard.service.AlertHelper
import flipboard.service.FlipboardManager

class TabletTocActivity : FlipboardActivity() {

    private val presenter: TocFlipController by lazy {
        TocFlipController(this, model)
    }

    private val model: TabletTocViewModel by lazy {
        // Scoped to this activity through ViewModelProviders, so it survives configuration
        // changes.
        ViewModelProviders.of(this).get(TabletTocViewModel::class.java)
    }

    enum class OpenTarget {
        OPEN_PROFILE, OPEN_TILES_PAGE, OPEN_NOTIFICATIONS
    }

    /**
     * One object fills both the TocView and notification-tab model roles. Its fields start with no
     * search, user-defined order and all sections.
     */
    class TabletTocViewModel : FlipboardViewModel(), TocView.TocModel, TabPagerModel {
        override var isReorderable = false

        override var selectedTab = 0

        override var searchQuery: CharSequence = ""

        override var sortOrder: TocView.SortOrder = TocView.SortOrder.USER_DEFINED

        override var filter: TocView.SectionFilter = TocView.SectionFilter.ALL
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set ahead of super.onCreate so the flag already holds while the base class runs its
        // creation step.
        isBottomSheetMode = true
        super.onCreate(savedInstanceState)
        screenshotEnabled = false
        setContentView(presenter.flipView)
        setFlipView(presenter.flipView)
        val openValue = intent.getStringExtra(EXTRA_OPEN_TARGET)
        // A missing or unrecognized extra yields null and falls to the empty else branch, leaving
        // the default first page.
        val openTarget = openValue?.let { parseOpenTarget(it) }
        when (openTarget) {
            OpenTarget.OPEN_PROFILE -> presenter.showProfile()
            OpenTarget.OPEN_TILES_PAGE -> presenter.showTiles()
            // OPEN_NOTIFICATIONS goes through showSections, which opens the notifications dialog.
            OpenTarget.OPEN_NOTIFICATIONS -> presenter.showSections()
            else -> {
            }
        }
        val user = FlipboardManager.instance.currentUser
        // User info is fetched only when needsRefresh reports it stale at the current time.
        if (user.needsRefresh(System.currentTimeMillis())) {
            user.fetchUserInfo(null)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Android calls this after onCreate, so a restored page index overrides both the open
        // target and the remote-config start page.
        savedInstanceState.getParcelable<Parcelable>(STATE_PRESENTER)?.let { presenter.restoreState(it) }
    }

    override fun onResume() {
        super.onResume()
        AlertHelper.showPeriodicPrompts(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter state is written before super so it is part of the bundle the base class
        // saves.
        outState.putParcelable(STATE_PRESENTER, presenter.saveState())
        super.onSaveInstanceState(outState)
    }

    override fun createViewModel(): TabletTocViewModel {
        return model
    }

    override fun getScreenName(): String {
        return "tablet_toc"
    }

    private fun parseOpenTarget(value: String): OpenTarget? {
        return try {
            // valueOf matches the exact enum name, the same form newIntent writes with
            // openTarget.name.
            OpenTarget.valueOf(value)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    companion object {

        private const val EXTRA_OPEN_TARGET = "open_profile"

        private const val STATE_PRESENTER = "presenter_state"

        /**
         * With no target the extra is left out, and onCreate opens nothing extra.
         */
        fun newIntent(context: Context, openTarget: OpenTarget? = null): Intent {
            val intent = Intent(context, TabletTocActivity::class.java)
            if (openTarget != null) {
                intent.putExtra(EXTRA_OPEN_TARGET, openTarget.name)
            }
            return intent
        }
    }
}
