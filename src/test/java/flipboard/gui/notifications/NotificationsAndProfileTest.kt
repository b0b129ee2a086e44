package flipboard.gui.notifications

import android.graphics.Typeface
import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import flipboard.AppProcess
import flipboard.activities.CommentsActivity
import flipboard.activities.SectionActivity
import flipboard.app.R
import flipboard.gui.board.ProfilePageView
import flipboard.home.TabletTocActivity
import flipboard.service.Section
import flipboard.testing.SignedInReaderTest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Jobs 54 and 55: once the editor follows the reader and comments on the reader's flip, the notifications tab lists
 * both ("<name> started following you" once, the name in bold); a tap on the follow opens the editor's profile, on
 * the comment the flip's comments, which stay open showing it and send a reply; the reader's profile page shows the
 * reader's name and follower count, which opens the followers list; viewed notifications are marked read.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationsAndProfileTest : SignedInReaderTest() {

    private fun textStarting(view: View, start: String): TextView? = when {
        view is TextView && view.text.startsWith(start) -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { textStarting(view.getChildAt(it), start) }.firstOrNull()
        else -> null
    }

    private fun input(view: View): EditText? = view as? EditText
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().mapNotNull { input(group.getChildAt(it)) }.firstOrNull() }

    @Test
    fun theNotificationsTabListsTheEditorsFollowAndTheProfileTheReader() {
        asUser("2", "v1/social/follow", "serviceUserid=1")
        val magazine = JSONObject(asUser("1", "v1/curator/createMagazine", "title=Notes")).toString().substringAfter("\"magazineTarget\":\"").substringBefore("\"")
        val flip = JSONObject(asUser("1", "v1/social/compose", "target=$magazine&url=https%3A%2F%2Fnotes.example%2Fa&message=Mine")).getString("result")
        asUser("2", "v1/social/reply", "oid=$flip&text=Lovely")
        val host = Robolectric.buildActivity(SectionActivity::class.java,
                SectionActivity.createIntent(app, Section.NOTIFICATIONS_REMOTE_ID, "test", -1, false)).setup().visible().get()

        val tabs = NotificationSubTabs(host, object : NotificationSubTabs.TabPagerModel {
            override var selectedTab = 0
        }, true)
        host.setContentView(tabs.view)
        tabs.setMessage("test")
        waitForText(tabs.view, "The Editor started following you")
        // the row reads the text once, its name in bold
        val follow = textStarting(tabs.view, "The Editor started following you")!!
        assertEquals(1, Regex("The Editor").findAll(follow.text).count())
        val spans = (follow.text as Spanned).getSpans(0, "The Editor".length, MetricAffectingSpan::class.java)
        assertTrue(spans.any { span -> TextPaint().also { span.updateDrawState(it) }.typeface.style and Typeface.BOLD != 0 })
        // a tap on the follow opens the editor's profile, on the comment the flip's comments
        AppProcess.tap(host, follow)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the list clicks its row once it has shown it pressed
        assertEquals("flipboard/user%2F2", shadowOf(host).nextStartedActivity.getStringExtra("extra_section_id"))
        AppProcess.tap(host, textStarting(tabs.view, "The Editor commented: Lovely")!!)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val comments = shadowOf(host).nextStartedActivity
        assertEquals(CommentsActivity::class.java.name, comments.component!!.className)
        assertEquals(flip, comments.getStringExtra("extra_current_item"))
        // the comments screen stays open showing the editor's comment, and a reply sent from it reaches the server
        val thread = Robolectric.buildActivity(CommentsActivity::class.java, comments).setup().get()
        assertFalse(thread.isFinishing)
        waitForText(thread.window.decorView, "Lovely")
        input(thread.window.decorView)!!.setText("Thank you")
        AppProcess.tap(thread, find(thread.window.decorView, thread.getString(R.string.reply_button))!!)
        waitUntil("the reply on the server") { asUser("2", "v1/social/comments", "oid=$flip").contains("Thank you") }
        waitUntil("the notifications marked read") { asUser("1", "v1/social/unreadCount", "service=flipboard").contains("\"unreadCount\":0") }

        val profile = ProfilePageView(host)
        host.setContentView(profile)
        profile.setMessage("test")
        waitForText(profile, "Ada Reader")
        waitForText(profile, "1 followers")
        tap("1 followers", profile)
        waitUntil("the followers list") { dialogTexts().contains("The Editor") }

        // on the tablet's contents a finger on Notifications opens them; the system reclaims the screen meanwhile (its
        // state saved) and brings it back: it comes up with no empty dialog over it, and a finger opens them again
        val toc = Robolectric.buildActivity(TabletTocActivity::class.java, TabletTocActivity.newIntent(host, TabletTocActivity.OpenTarget.OPEN_TILES_PAGE)).setup()
        AppProcess.tap(toc.get(), toc.get().findViewById(R.id.toc_page_notifications_container))
        waitUntil("the notifications") { dialogTexts().any { it.startsWith("The Editor started following you") } }
        val saved = Bundle().also { toc.pause().saveInstanceState(it).stop().destroy() }
        val back = Robolectric.buildActivity(TabletTocActivity::class.java, toc.intent).setup(saved).get()
        assertTrue("an empty dialog over the screen", ShadowDialog.getShownDialogs().filter { it.isShowing }.all { texts(it.window!!.decorView).isNotEmpty() })
        AppProcess.tap(back, back.findViewById(R.id.toc_page_notifications_container))
        waitUntil("the notifications again") { dialogTexts().any { it.startsWith("The Editor started following you") } }
    }
}
