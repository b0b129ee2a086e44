/*
 * Opens a topic section and waits for its stories. It then shows the header and counts
 * Downloader's requests before tapping the save-offline menu item. The progress dialog tagged
 * fetch_for_offline must be showing, and its removal marks the end of the fetch. Afterwards the
 * request count must have grown by at least the number of stories, no "success" fragment may be
 * present, and the screen must still be open.
 */
package flipboard.service

import android.app.Activity
import android.support.v4.app.DialogFragment
import flipboard.activities.SectionActivity
import flipboard.gui.section.SectionLauncher
import flipboard.testing.SignedInReaderTest
import flipboard.util.Downloader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 80: "save offline" in a section's menu fetches the pages of the section's stories with a progress dialog,
 * which closes when they are done (no "sync failed" when every page was asked for).
 */
@RunWith(RobolectricTestRunner::class)
class OfflinePrefetchTest : SignedInReaderTest() {

    @Test
    fun saveOfflineFetchesTheStoriesWithProgress() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SectionLauncher.fromSectionId("flipboard/topic%2Ftechnology", "topic", "Technology").launch(host, "test")
        val screen = Robolectric.buildActivity(SectionActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val section = FlipboardManager.instance.currentUser.findSectionById("flipboard/topic%2Ftechnology")
        waitUntil("the topic's stories") { section.items?.isNotEmpty() == true }
        // The header has to be shown before tapMenuItem below, because the menu item lives there.
        headerToolbar(screen) // the header with its menu shown
        // This baseline makes the later difference count only the requests made by the prefetch.
        val asked = Downloader.downloadCacheOf().requestCount()

        flipboard.AppProcess.tapMenuItem(screen, flipboard.app.R.id.section_sync_offline)
        // Pending transactions are run so the dialog fragment has been added before it is looked
        // up by tag.
        screen.supportFragmentManager.executePendingTransactions()
        val progress = screen.supportFragmentManager.findFragmentByTag("fetch_for_offline") as DialogFragment
        assertTrue(progress.dialog!!.isShowing)
        waitUntil("the fetch to finish") { screen.supportFragmentManager.findFragmentByTag("fetch_for_offline") == null }

        // The prefetch must make at least one request per story in the section.
        assertTrue(Downloader.downloadCacheOf().requestCount() - asked >= section.items.size)
        assertNull(screen.supportFragmentManager.findFragmentByTag("success"))
        assertEquals(false, screen.isFinishing)
    }
}
