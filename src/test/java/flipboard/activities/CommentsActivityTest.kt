package flipboard.activities

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import flipboard.app.R
import flipboard.service.FeedUpdater
import flipboard.service.FlipboardManager
import flipboard.testing.SignedInReaderTest
import flipboard.util.ActivityNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

/**
 * Job 50: openComments opens a story's comments; the reader writes a comment and sends it; the list then shows it
 * with the comments the story had (another user's), each comment's text and its Reply/More line drawn apart; Reply
 * on that comment threads the reply under it. On a tweet's comments, Like in the header likes the tweet (no share sheet).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so a finger finds the span where it is shown
class CommentsActivityTest : SignedInReaderTest() {

    @Test
    fun aCommentSentIsShownWithTheStorysComments() {
        val technology = fetched("flipboard/topic%2Ftechnology")
        val item = technology.items.first { it.title == "A guide to keeping your phone's battery healthy" }
        asUser("2", "v1/social/reply", "oid=${item.socialId}&text=Charge+it+to+80+percent")
        val host = Robolectric.buildActivity(SectionActivity::class.java,
                SectionActivity.createIntent(app, technology.remoteId, "test", -1, false)).setup().get()

        ActivityNavigator.openComments(host, technology, item, "test", true, false, null)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(CommentsActivity::class.java.name, intent.component!!.className)
        val comments = Robolectric.buildActivity(CommentsActivity::class.java, intent).setup().get()
        val screen = comments.window.decorView
        waitUntil("the story's comment") { texts(screen).contains("Charge it to 80 percent") }

        val input = generateSequence(listOf(screen)) { level -> level.flatMap { v -> if (v is android.view.ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }.takeIf { it.isNotEmpty() } }
                .flatten().filterIsInstance<EditText>().first()
        input.setText("Mine lasts two days")
        tap(comments.getString(R.string.reply_button), screen)
        waitUntil("the comment sent") { texts(screen).contains("Mine lasts two days") }
        assertTrue(texts(screen).contains("Charge it to 80 percent"))

        // Reply on the other user's comment: the reply is threaded (indented) under it
        val comment = row(find(screen, "Charge it to 80 percent")!!)
        val actions = texts(comment).first { it.startsWith(comments.getString(R.string.reply_button)) }
        val stats = find(comment, actions) as TextView
        // the comment's text and its Reply/More line are both drawn, not one over the other
        val body = find(comment, "Charge it to 80 percent")!!
        val (bodyRect, statsRect) = Rect() to Rect()
        assertTrue(body.getGlobalVisibleRect(bodyRect) && stats.getGlobalVisibleRect(statsRect))
        assertFalse(Rect.intersects(bodyRect, statsRect))
        flipboard.AppProcess.tapSpan(comments, stats, (stats.text as Spanned).getSpans(0, 1, ClickableSpan::class.java).first())
        input.setText("how many weeks exactly?")
        tap(comments.getString(R.string.reply_button), screen)
        waitUntil("the reply sent") { texts(screen).contains("how many weeks exactly?") }
        assertTrue(row(find(screen, "how many weeks exactly?")!!).paddingStart > row(find(screen, "Charge it to 80 percent")!!).paddingStart)

        // Opened with the story's preview shown (as a shared-with-you notification opens it): the preview shows its title
        ActivityNavigator.openComments(host, technology, item, "test", false, true, null)
        val withPreview = Robolectric.buildActivity(CommentsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val preview = withPreview.findViewById<View>(R.id.comments_preview)
        assertEquals(View.VISIBLE, preview.visibility)
        assertEquals(item.title, preview.findViewById<TextView>(R.id.preview_title).text.toString())

        // A tweet in Technology (the reader's Twitter account linked) with a comment: a finger on Like in its header likes it
        val tweet = Gson().fromJson("""{"id":"tweet-1","type":"status","service":"twitter","text":"Keep it between 20 and 80 percent",
            "authorDisplayName":"Battery Tips","sourceURL":"https://twitter.example/tips/1","dateCreated":1765399000}""", JsonObject::class.java)
        serverField<MutableMap<String, JsonObject>>("items")["tweet-1"] = tweet
        serverField<Map<String, MutableList<JsonObject>>>("feeds").getValue(technology.remoteId).add(tweet)
        serverField<Map<String, JsonObject>>("users").getValue("1").getAsJsonArray("services").add(Gson().fromJson("""{"service":"twitter","userid":"ada"}""", JsonObject::class.java))
        FlipboardManager.instance.currentUser.fetchUserInfo(null) // the app's fetch of the user's info (due every so often)
        waitUntil("the Twitter account") { FlipboardManager.instance.currentUser.hasAccount("twitter") }
        asUser("2", "v1/social/reply", "oid=tweet-1&text=Mine+too")
        FeedUpdater.updateFeed(technology, true)
        waitUntil("the tweet in the feed") { technology.items.any { it.id == "tweet-1" } }
        ActivityNavigator.openComments(host, technology, technology.items.first { it.id == "tweet-1" }, "test", true, false, null)
        val tweetComments = Robolectric.buildActivity(CommentsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitUntil("the tweet's comment") { texts(tweetComments.window.decorView).contains("Mine too") }
        val header = tweetComments.findViewById<TextView>(R.id.comments_header_social_stats)
        val spans = header.text as Spanned
        flipboard.AppProcess.tapSpan(tweetComments, header, spans.getSpans(0, spans.length, ClickableSpan::class.java)
                .first { spans.substring(spans.getSpanStart(it), spans.getSpanEnd(it)) == comments.getString(R.string.like_button) })
        waitUntil("the like on the server") { serverField<Map<String, Set<String>>>("likes")["tweet-1"].orEmpty().contains("1") }
        waitUntil("Liked shown", { header.text }) { header.text.endsWith(comments.getString(R.string.item_was_liked_state)) }
        assertNull(shadowOf(tweetComments).nextStartedActivity) // no share sheet
    }

    private fun row(view: View): View = if (view.parent is RecyclerView) view else row(view.parent as View)
}
