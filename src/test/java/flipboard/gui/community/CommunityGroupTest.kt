package flipboard.gui.community

import flipboard.activities.SectionActivity
import flipboard.service.FeedUpdater
import flipboard.service.FlipboardManager
import flipboard.testing.SignedInReaderTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Job 57: the reader joins the photographers' group from its join sheet (a reason is required); the group is then
 * among the reader's communities.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityGroupTest : SignedInReaderTest() {

    private fun myGroups() = FlipboardManager.instance.flapClient2.userCommunities.blockingFirst().map { it.title }

    @Test
    fun joiningTheGroupMakesTheReaderAMember() {
        val group = FlipboardManager.instance.currentUser.getOrAddSection("flipboard/community%2Fphotographers", "community", "Photographers", "flipboard", null, false)
        FeedUpdater.updateFeed(group, true)
        waitUntil("the group's metadata") { group.meta.joinTarget != null }
        val host = Robolectric.buildActivity(SectionActivity::class.java,
                SectionActivity.createIntent(app, group.remoteId, "test", -1, false)).setup().get()
        assertEquals(emptyList<String>(), myGroups())

        var joined = false
        val sheet = CommunityGroupController(host, group, "test") { joined = true }
        host.setContentView(sheet.contentView)
        sheet.submitReason("I take pictures of birds")
        waitUntil("the join") { joined }
        assertEquals(listOf("Photographers"), myGroups())
    }
}
