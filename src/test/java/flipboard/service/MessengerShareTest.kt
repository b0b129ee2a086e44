/*
 * Plays the part of Messenger. fromMessenger builds a pick intent with Messenger's thread category
 * and its app-link data. A first proxy with no metadata starts LaunchActivity and sets
 * launchedFromMessenger. The test then opens a topic and shares its first story from the overflow
 * menu. The share comes back as that first proxy's result and finishes it, so the proxy must still
 * be alive when the story is shared. The metadata in that result, given to a second proxy, opens
 * the story's URL.
 */
package flipboard.service

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.facebook.messenger.MessengerUtils
import flipboard.activities.LaunchActivity
import flipboard.activities.SectionActivity
import flipboard.app.R
import flipboard.gui.section.FeedItemMenus
import flipboard.gui.section.SectionLauncher
import flipboard.sharepackages.SharePackage
import flipboard.testing.SignedInReaderTest
import json.store.JsonHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Job 66: Messenger picks a story through FacebookMessengerProxy: the app opens, the story's Share hands Messenger a
 * rendered card with the story's short link; a tap on that card in Messenger opens the story again.
 */
@RunWith(RobolectricTestRunner::class)
class MessengerShareTest : SignedInReaderTest() {

    /**
     * The extras are nested: al_applink_data holds "extras", which holds the thread token and the
     * metadata. Null metadata stands for a new pick.
     */
    private fun fromMessenger(metadata: String?) = Intent(Intent.ACTION_PICK).addCategory(MessengerUtils.ORCA_THREAD_CATEGORY_20150314)
            .putExtra("al_applink_data", Bundle().apply {
                putBundle("extras", Bundle().apply {
                    putString(MessengerUtils.EXTRA_THREAD_TOKEN_KEY, "thread-1")
                    putString(MessengerUtils.EXTRA_METADATA, metadata)
                })
            })

    @Test
    fun aStoryPickedForMessengerComesBackAsACardThatOpensIt() {
        val pick = Robolectric.buildActivity(FacebookMessengerProxy::class.java, fromMessenger(null)).setup()
        val proxy = pick.get()
        // Only the started component is compared, not the rest of the intent.
        assertEquals(LaunchActivity.intentFor(proxy, "facebook_app").component, shadowOf(proxy).nextStartedActivity.component)
        assertTrue(FacebookMessengerProxy.launchedFromMessenger)

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SectionLauncher.fromSectionId("flipboard/topic%2Ftechnology", "topic", "Technology").launch(host, "test")
        val screen = Robolectric.buildActivity(SectionActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val section = FlipboardManager.instance.currentUser.findSectionById("flipboard/topic%2Ftechnology")
        waitUntil("the topic's stories") { section.items?.isNotEmpty() == true }
        val story = section.items.first()
        // The story's menu is shown on the screen's decor view, and its Share entry is then tapped
        // by its label.
        FeedItemMenus.showOverflowMenu(screen, screen.window.decorView, story, section)
        tap(screen.getString(R.string.share_button))
        // Returning the card finishes the proxy, so the wait watches isFinishing.
        waitUntil("the card handed to Messenger") { proxy.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(proxy).resultCode)
        val card = shadowOf(proxy).resultIntent
        assertEquals("image/jpeg", card.type)
        // The card's data is a content URI from the app's file provider.
        assertEquals("flipboard.app.fileprovider", card.data!!.authority)
        // Dropping the /cache/ prefix from the URI's path gives a file under cacheDir, which must
        // not be empty.
        assertTrue(File(app.cacheDir, card.data!!.path!!.removePrefix("/cache/")).length() > 0)
        val metadata = card.getStringExtra(MessengerUtils.EXTRA_METADATA)
        // The metadata is the SharePackage as JSON. It is parsed here and sent back unchanged
        // below.
        val sharePackage = JsonHelper.fromJson(metadata, SharePackage::class.java)!!
        assertEquals(story.sourceURL, sharePackage.sourceURL)
        // The short link must come from the test server.
        assertTrue(sharePackage.shortURL!!.startsWith(server.url()))

        // A second proxy given the card's metadata acts as a tap on the card in Messenger.
        val reply = Robolectric.buildActivity(FacebookMessengerProxy::class.java, fromMessenger(metadata)).setup().get()
        // peekNextStartedActivity leaves the intent in place, so nextStartedActivity can still
        // take it.
        waitUntil("the story opened") { shadowOf(reply).peekNextStartedActivity() != null }
        val opened = shadowOf(reply).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The story opens as a VIEW of its source URL.
        assertEquals(story.sourceURL, opened.dataString)
    }
}
