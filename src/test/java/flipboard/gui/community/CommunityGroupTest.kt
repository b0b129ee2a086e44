package flipboard.gui.community

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import flipboard.activities.SectionActivity
import flipboard.service.FeedUpdater
import flipboard.service.FlipboardManager
import flipboard.testing.SignedInReaderTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Job 57: the reader joins the photographers' group with the Join button of its screen's header and the join sheet
 * (a reason is required); the button then shows Joined and the group is among the reader's communities; its members
 * sheet lists the members.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityGroupTest : SignedInReaderTest() {

    private fun myGroups() = FlipboardManager.instance.flapClient2.userCommunities.blockingFirst().map { it.title }

    private fun editText(view: View): EditText? = view as? EditText
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { editText(group.getChildAt(it)) } }

    @Test
    fun joiningTheGroupMakesTheReaderAMember() {
        val group = FlipboardManager.instance.currentUser.getOrAddSection("flipboard/community%2Fphotographers", "community", "Photographers", "flipboard", null, false)
        FeedUpdater.updateFeed(group, true)
        waitUntil("the group's metadata") { group.meta.joinTarget != null }
        val host = Robolectric.buildActivity(SectionActivity::class.java,
                SectionActivity.createIntent(app, group.remoteId, "test", -1, false)).setup().get()
        assertEquals(emptyList<String>(), myGroups())

        waitForText(host.window.decorView, "Join")
        tap("Join", host.window.decorView)
        editText(ShadowDialog.getLatestDialog().window!!.decorView)!!.setText("I take pictures of birds")
        tap("Join")
        waitForText(host.window.decorView, "Joined")
        assertEquals(listOf("Photographers"), myGroups())

        // the group's members sheet lists the members under its tabs
        flipboard.gui.board.showBoardSheet(host, group, "test")
        waitForText(host.bottomSheet, "The Editor")
        assertTrue(texts(host.bottomSheet).containsAll(listOf("Photographers", "All members", "Experts")))
    }
}
