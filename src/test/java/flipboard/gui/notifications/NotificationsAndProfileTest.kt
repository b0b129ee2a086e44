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
 * shows the reader's name and follower count, which opens the followers list; viewed notifications are marked read.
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
        waitUntil("the notifications marked read") { asUser("1", "v1/social/unreadCount", "service=flipboard").contains("\"unreadCount\":0") }

        val profile = ProfilePageView(host)
        host.setContentView(profile)
        profile.setMessage("test")
        waitForText(profile, "Ada Reader")
        waitForText(profile, "1 followers")
        tap("1 followers", profile)
        waitUntil("the followers list") { dialogTexts().contains("The Editor") }
    }
}
