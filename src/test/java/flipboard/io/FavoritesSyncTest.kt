/*
 * Starts a test server and the app process for each test and signs in with a password. It then
 * drives FavoritesManager through fetch, add, add several, move and remove, checking the titles
 * each call returns. It checks the stored version and the server's own list, then clears the
 * device copy and fetches again. Last it fills the home to 12 favorites and checks that a 13th is
 * refused, both on the device and on the server.
 */
package flipboard.io

import android.os.Looper
import flapserver.FlapServer
import flipboard.app.CoreInitializer
import flipboard.service.FlipboardManager
import flipboard.service.FlipboardStateException
import flipboard.service.Section
import flipboard.util.LoginManager
import org.json.JSONObject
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
import java.net.URL

/** Job 79: the home favorites are added, moved and removed on the server and kept with its version on the device; a full home refuses more. */
@RunWith(RobolectricTestRunner::class)
class FavoritesSyncTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server; it is
     * stopped after the test.
     */
    private val server = FlapServer.start()

    @Before
    fun startTheProcess() {
        flipboard.AppProcess.start(server)
    }

    @After
    fun stopServer() = server.stop()

    /**
     * The id becomes the part after "flipboard/topic%2F" in the section's remote id, e.g.
     * "technology" gives "flipboard/topic%2Ftechnology".
     */
    private fun topic(id: String, title: String) = Section("flipboard/topic%2F$id", "topic", title, "flipboard", null, false)

    private fun titles(sections: List<Section>) = sections.map { it.title }

    /**
     * Reads the favorites straight from the server over HTTP, apart from FavoritesManager, so the
     * check does not rest on the device's copy.
     */
    private fun serverFavorites(): List<String> {
        val results = JSONObject(URL(server.url() + "/v1/userstate/getCarouselFavorites/1").readText()).getJSONArray("results")
        return (0 until results.length()).map { results.getJSONObject(it).getString("title") }
    }

    @Test
    fun favoritesAreAddedMovedAndRemovedOnTheServerAndKeptWithTheirVersion() {
        var signedIn = false
        // The listener only sets a flag; an error callback throws, so a failed sign-in fails the
        // test.
        LoginManager.signInWithPassword("reader@example.com", "secret123", null, null, object : LoginManager.SignInResultListener {
            override fun onSuccess(signInService: LoginManager.SignInService, isLogin: Boolean, userCredential: LoginManager.UserCredential?) {
                signedIn = true
            }

            override fun onError(message: String?) = throw AssertionError(message)
        })
        // The loop idles the main looper so work posted to it can run, for at most 15 seconds. If
        // the time runs out, it does not fail by itself; the assertion after it does.
        val deadline = System.currentTimeMillis() + 15_000
        while (!signedIn && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(FlipboardManager.instance.currentUser.hasUid())

        assertEquals(emptyList<String>(), titles(FavoritesManager.fetchFavorites().blockingFirst()))
        assertEquals(listOf("Technology"), titles(FavoritesManager.addFavorite(topic("technology", "Technology"), "test").blockingFirst()))
        assertEquals(listOf("Technology", "Science", "Travel"),
                titles(FavoritesManager.addFavorites(listOf(topic("science", "Science"), topic("travel", "Travel")), "test").blockingFirst()))
        val version = FavoritesManager.getFavoritesVersion()
        assertTrue(version > 0)

        // From Technology, Science, Travel, moving index 2 (Travel) to index 0 gives Travel,
        // Technology, Science.
        assertEquals(listOf("Travel", "Technology", "Science"), titles(FavoritesManager.moveFavorite(2, 0).blockingFirst()))
        assertTrue(FavoritesManager.getFavoritesVersion() > version)
        assertEquals(listOf("Travel", "Science"),
                titles(FavoritesManager.removeFavorite(topic("technology", "Technology"), "test").blockingFirst()))
        assertEquals(listOf("Travel", "Science"), serverFavorites())

        // clear drops what the device holds, so the next fetch can only return the server's list.
        FavoritesManager.clear()
        assertEquals(listOf("Travel", "Science"), titles(FavoritesManager.fetchFavorites().blockingFirst()))

        // the home holds 12 favorites: a 13th is refused as "favorites full" (FlipboardStateException, the alert's cue)
        val magazines = (1..10).map { JSONObject(URL("${server.url()}/v1/curator/createMagazine/1?title=Reads+$it").readText()).getJSONObject("magazine") }
        // Two favorites are already present, and ten magazines are added, so the result has 12.
        assertEquals(12, FavoritesManager.addFavorites(magazines.map { Section(it.getString("remoteid"), "magazine", it.getString("title"), "flipboard", null, false) }, "test").blockingFirst().size)
        // runCatching keeps the thrown exception, so the test can check its type instead of the
        // call ending the test.
        assertTrue(runCatching { FavoritesManager.addFavorite(topic("food", "Food"), "test").blockingFirst() }.exceptionOrNull() is FlipboardStateException)
        // The refused 13th must not have reached the server either.
        assertEquals(12, JSONObject(URL(server.url() + "/v1/userstate/getCarouselFavorites/1").readText()).getJSONArray("results").length())
    }
}
