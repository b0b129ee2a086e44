package flipboard.activities

import android.app.Activity
import android.net.Uri
import android.support.v4.app.DialogFragment
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.R
import flipboard.AppProcess
import flipboard.gui.RoadBlock
import flipboard.gui.item.FlipmagDetailView
import flipboard.service.FlipboardManager
import flipboard.testing.SignedInReaderTest
import flipboard.util.ActivityNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 41: a paper that meters its articles (services.json: one free article a session) opens the first article in
 * the reader; the next one shows the roadblock, whose subscribe link opens the paper's login to subscribe; when the
 * paper's pages sign the reader in with a free account, the paper's limited-access alert shows. An article read
 * before stays open, and its page's web view is paused when the reader is left.
 */
@RunWith(RobolectricTestRunner::class)
class MeteredContentTest : SignedInReaderTest() {

    @Test
    fun pastTheFreeArticlesTheReaderShowsTheRoadblockThatLeadsToSubscribing() {
        waitUntil("the paper in services.json") { FlipboardManager.instance.getConfigService("nytimes").fromServer }
        val world = fetched("nytimes/section%2Fworld")
        val (first, second) = world.items.take(2)

        assertNull(roadBlock(read(world.remoteId, first.id!!)))

        val reader = read(world.remoteId, second.id!!)
        val block = roadBlock(reader)!!
        val shown = AppProcess.shownTexts(block)
        assertTrue(shown.toString(), "Sign in with The Daily Times" in shown && app.getString(R.string.nyt_roadblock_subscribe_link) in shown)
        AppProcess.tap(reader, block.findViewById(R.id.subscribe_link))
        val login = shadowOf(reader).nextStartedActivity
        assertEquals(ServiceLoginActivity::class.java.name, login.component!!.className)
        assertEquals("nytimes", login.getStringExtra("service"))
        assertTrue(login.getBooleanExtra("subscribe", false))

        val subscribing = Robolectric.buildActivity(ServiceLoginActivity::class.java, login).setup().get()
        val pages = subscribing.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        val freeAccount = """{"success":true,"myServices":[{"service":"nytimes","remoteid":"77","userid":"77","screenname":"ada",""" +
                """"subscriptionLevel":"none","profileSection":{"remoteid":"nytimes/section%2Fworld"}}]}"""
        shadowOf(pages).webViewClient.shouldOverrideUrlLoading(pages, "flipboard://yoyo?json=" + Uri.encode(freeAccount))
        waitUntil("the limited access alert") { subscribing.supportFragmentManager.findFragmentByTag("limited_access") != null }
        val alert = (subscribing.supportFragmentManager.findFragmentByTag("limited_access") as DialogFragment).dialog!!
        val said = texts(alert.window!!.decorView)
        assertTrue(said.toString(), "Subscription required" in said && "You have limited access to this content." in said)

        assertNull(roadBlock(read(world.remoteId, first.id!!)))

        // Back from the article: its page's web view is paused when the page leaves the window
        val again = Robolectric.buildActivity(DetailActivity::class.java, ActivityNavigator.buildDetailIntent(app, first.id!!, world.remoteId, false, "test")).setup()
        val web = find(find(again.get().window.decorView, FlipmagDetailView::class.java)!!, WebView::class.java)!!
        again.get().onBackPressed()
        again.pause().stop().destroy()
        assertTrue(shadowOf(web).wasOnPauseCalled())
    }

    private fun read(sectionId: String, itemId: String): Activity = Robolectric.buildActivity(DetailActivity::class.java,
            ActivityNavigator.buildDetailIntent(app, itemId, sectionId, false, "test")).setup().get()

    private fun roadBlock(activity: Activity): RoadBlock? = find(activity.window.decorView, RoadBlock::class.java)

    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), type) }.firstOrNull()
        else -> null
    }
}
