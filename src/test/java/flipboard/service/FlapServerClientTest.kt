/*
 * Runs one signed-in flow through the app's own clients against a FlapServer made for each test. A
 * wrong password is tried first, then the right one. After that, FeedUpdater fetches a topic feed,
 * serviceApi creates a magazine, flapClient2 composes a flip of one fetched item into that
 * magazine, and the magazine's feed is read back. The order matters: the magazine and the flip
 * need the signed-in user, and the flip needs both an item from the feed and the target of the new
 * magazine. Callbacks write local variables, and waitUntil polls those variables.
 */
package flipboard.service

import android.os.Looper
import flapserver.FlapServer
import flipboard.app.CoreInitializer
import flipboard.util.LoginManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Jobs 18, 39, 58 and 77 against the local server stand-in: the app's own clients (FlapClient, FlapNetwork
 * through FlapApiService) sign in with a password, fetch a section's feed and flip one of its items into a new
 * magazine, whose feed then holds it.
 */
@RunWith(RobolectricTestRunner::class)
class FlapServerClientTest {
    private val server = FlapServer.start()

    @Before
    fun startTheProcess() {
        flipboard.AppProcess.start(server)
    }

    @After
    fun stopServer() = server.stop()

    private fun waitUntil(what: String, done: () -> Boolean) = flipboard.AppProcess.waitUntil(what, done)

    /**
     * Turns the listener's callbacks into a return value. The outcome stays null until onSuccess
     * or onError writes it, and the wait ends on that first write. The result is "signed in" or
     * "error: " followed by the server's message.
     */
    private fun signIn(password: String): String? {
        var outcome: String? = null
        LoginManager.signInWithPassword("reader@example.com", password, null, null, object : LoginManager.SignInResultListener {
            override fun onSuccess(signInService: LoginManager.SignInService, isLogin: Boolean, userCredential: LoginManager.UserCredential?) {
                outcome = "signed in"
            }

            override fun onError(message: String?) {
                outcome = "error: $message"
            }
        })
        waitUntil("the sign-in") { outcome != null }
        return outcome
    }

    @Test
    fun signInFetchAFeedAndFlipAnItemIntoANewMagazine() {
        val manager = FlipboardManager.instance
        // A wrong password must fail and must also leave the current user without a uid.
        assertTrue(signIn("not-the-password")!!.startsWith("error"))
        assertTrue(!manager.currentUser.hasUid())
        assertEquals("signed in", signIn("secret123"))
        // "1" is the uid the server gives this reader.
        assertEquals("1", manager.currentUser.uid)

        val technology = Section("flipboard/topic%2Ftechnology", "topic", "Technology", "flipboard", null, false)
        assertTrue(FeedUpdater.updateFeed(technology, true))
        // The safe call is there because items can be null before the first fetch lands.
        waitUntil("the technology feed") { technology.items?.isNotEmpty() == true }
        val item = technology.items.first { it.title == "Chip makers race to build smaller transistors" }

        var created: Map<String, Any>? = null
        manager.serviceApi.createMagazine(manager.currentUser, "Reading list", null, MagazineVisibility.publicMagazine, null, null,
                object : FlapClient.ResultCallback<Map<String, Any>> {
                    override fun onSuccess(result: Map<String, Any>) {
                        created = result
                    }

                    // Failure throws an AssertionError carrying the server's error text.
                    override fun onFailure(error: String) = throw AssertionError(error)
                })
        waitUntil("the new magazine") { created != null }
        // The result's "magazine" map carries two values used below: magazineTarget is the target
        // for compose, and remoteid opens the magazine's feed.
        val magazine = created!!["magazine"] as Map<*, *>

        // blockingFirst holds this thread until the compose call emits its first result.
        val flip = manager.flapClient2.client.compose("Worth a read", "flipboard", item.sourceURL, technology.remoteId,
                listOf(magazine["magazineTarget"] as String), emptyList()).blockingFirst()
        assertTrue(flip.success)

        val readingList = Section(magazine["remoteid"] as String, "magazine", "Reading list", "flipboard", null, false)
        FeedUpdater.updateFeed(readingList, true)
        waitUntil("the magazine's feed") { readingList.items?.isNotEmpty() == true }
        // single() fails if the magazine holds zero items or more than one, so the feed must
        // contain exactly the flipped item.
        assertEquals(item.sourceURL, readingList.items.single().sourceURL)
    }
}
