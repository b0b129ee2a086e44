/*
 * Wires a horizontal FlipView to a TocPagerAdapter and chooses its starting page from remote
 * config. It also exposes the adapter's dialogs and the tiles jump to the activity. Page state
 * round-trips through the flip view's own save and restore.
 */
package flipboard.home

import android.os.Parcelable
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import flipboard.activities.FlipboardActivity
import flipboard.flip.FlipView
import flipboard.home.TabletTocActivity.TabletTocViewModel

/**
 * Displays the user cover and the profile page.
 */
class TocFlipController(activity: FlipboardActivity, private val model: TabletTocViewModel) {

    /**
     * Built before adapter, because the adapter inflates its pages into this view.
     */
    val flipView = FlipView(activity)

    private val adapter = TocPagerAdapter(activity, model, flipView)

    init {
        flipView.orientation = FlipView.Orientation.HORIZONTAL
        flipView.setAdapter(adapter)
        val coverType = FirebaseRemoteConfig.getInstance().getString("tablet_toc_cover_type")
        // "open_on_tiles" is not "no_cover", so the cover exists and the tiles position is 1. The
        // flip opens on the second page.
        if (coverType == "open_on_tiles") {
            flipView.currentPageIndex = TocPagerAdapter.coverLayout.getTilesPosition()
        }
    }

    fun showSections() {
        adapter.showNotifications(model)
    }

    fun showProfile() {
        adapter.showProfile()
    }

    /**
     * The tiles page is at index 1 when a cover is shown, and 0 otherwise.
     */
    fun showTiles() {
        flipView.currentPageIndex = TocPagerAdapter.coverLayout.getTilesPosition()
    }

    fun saveState(): Parcelable = flipView.onSaveInstanceState()

    fun restoreState(state: Parcelable) = flipView.onRestoreInstanceState(state)
}
