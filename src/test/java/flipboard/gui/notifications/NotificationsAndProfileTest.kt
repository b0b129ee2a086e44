package flipboard.gui.notifications

import flipboard.activities.SectionActivity
import flipboard.gui.board.ProfilePageView
import flipboard.service.Section
import flipboard.testing.SignedInReaderTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Jobs 54 and 55: once the editor follows the reader, the notifications tab lists it; the reader's profile page
 * shows the reader's name.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationsAndProfileTest : SignedInReaderTest() {

    @Test
    fun theNotificationsTabListsTheEditorsFollowAndTheProfileTheReader() {
        asUser("2", "v1/social/follow", "serviceUserid=1")
        val host = Robolectric.buildActivity(SectionActivity::class.java,
                SectionActivity.createIntent(app, Section.NOTIFICATIONS_REMOTE_ID, "test", -1, false)).setup().get()

        val tabs = NotificationSubTabs(host, object : NotificationSubTabs.TabPagerModel {
            override var selectedTab = 0
        }, true)
        host.setContentView(tabs.view)
        tabs.setMessage("test")
        waitForText(tabs.view, "The Editor started following you")

        val profile = ProfilePageView(host)
        host.setContentView(profile)
        profile.setMessage("test")
        waitForText(profile, "Ada Reader")
    }
}
