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
        ViewModelProviders.of(this).get(TabletTocViewModel::class.java)
    }

    enum class OpenTarget {
        OPEN_PROFILE, OPEN_TILES_PAGE, OPEN_NOTIFICATIONS
    }

    class TabletTocViewModel : FlipboardViewModel(), TocView.TocModel, TabPagerModel {
        private var filterTopicsByImage = false

        private var positionFromBottom = 0

        private var query: CharSequence = ""

        private var sort: TocView.SortOrder = TocView.SortOrder.USER_DEFINED

        private var filter: TocView.SectionFilter = TocView.SectionFilter.ALL

        override fun getSortOrder(): TocView.SortOrder {
            return sort
        }

        override fun getFilter(): TocView.SectionFilter {
            return filter
        }

        override fun isReorderable(): Boolean {
            return filterTopicsByImage
        }

        override fun getSearchQuery(): CharSequence {
            return query
        }

        override fun setFiltered(b: Boolean) {
            filterTopicsByImage = b
        }

        override fun setFilter(f: TocView.SectionFilter) {
            filter = f
        }

        override fun setSearchQuery(query: CharSequence) {
            this.query = query
        }

        override fun setSortOrder(sort: TocView.SortOrder) {
            this.sort = sort
        }

        override fun getSelectedTab(): Int {
            return positionFromBottom
        }

        override fun setSelectedTab(position: Int) {
            positionFromBottom = position
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isBottomSheetMode = true
        super.onCreate(savedInstanceState)
        screenshotEnabled = false
        setContentView(presenter.flipView)
        setFlipView(presenter.flipView)
        val openValue = intent.getStringExtra(EXTRA_OPEN_TARGET)
        val openTarget = openValue?.let { parseOpenTarget(it) }
        when (openTarget) {
            OpenTarget.OPEN_PROFILE -> presenter.showProfile()
            OpenTarget.OPEN_TILES_PAGE -> presenter.showTiles()
            OpenTarget.OPEN_NOTIFICATIONS -> presenter.showSections()
            else -> {
            }
        }
        val user = FlipboardManager.instance.currentUser
        if (user.needsRefresh(System.currentTimeMillis())) {
            user.fetchUserInfo(null)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState.getParcelable<Parcelable>(STATE_PRESENTER)?.let { presenter.restoreState(it) }
    }

    override fun onResume() {
        super.onResume()
        AlertHelper.showPeriodicPrompts(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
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
            OpenTarget.valueOf(value)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    companion object {

        private const val EXTRA_OPEN_TARGET = "open_profile"

        private const val STATE_PRESENTER = "presenter_state"

        fun newIntent(context: Context, openTarget: OpenTarget? = null): Intent {
            val intent = Intent(context, TabletTocActivity::class.java)
            if (openTarget != null) {
                intent.putExtra(EXTRA_OPEN_TARGET, openTarget.name)
            }
            return intent
        }
    }
}
