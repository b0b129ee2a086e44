/*
 * Drives FeedUpdater against a FlapServer made for each test. Before each test, AppProcess.start
 * connects the app process to that server, and stopServer shuts the server down afterwards. The
 * steps of the test depend on their order: a forced refresh gets the first page, fetchMore gets
 * the next one, and markSaved writes the items before a fresh Section object reloads them. The
 * fetches finish asynchronously, so each wait polls the section's isFetching flag and its item
 * list.
 */
package flipboard.service

import android.os.Looper
import flapserver.FlapServer
import flipboard.app.CoreInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 77: a section refresh fetches its first page, a load-more the next one, and the items are kept on disk. */
@RunWith(RobolectricTestRunner::class)
class FeedRefreshTest {
    /**
     * JUnit 4 creates a new instance of the class for each test method, so each test gets its own
     * server.
     */
    private val server = FlapServer.start()

    @Before
    fun startTheProcess() {
        // This must run before any Section or FeedUpdater call, so that the app's clients talk to
        // this server.
        flipboard.AppProcess.start(server)
    }

    @After
    fun stopServer() = server.stop()

    private fun waitUntil(what: String, done: () -> Boolean) = flipboard.AppProcess.waitUntil(what, done)

    @Test
    fun refreshFetchesTheFirstPageLoadMoreTheRestAndTheItemsAreCached() {
        val technology = Section("flipboard/topic%2Ftechnology", "topic", "Technology", "flipboard", null, false)
        // With 2 as the third argument, the first page holds 2 items, as the assertion below
        // checks.
        assertTrue(FeedUpdater.updateSection(technology, true, 2))
        // The wait needs both conditions, so it ends only when the fetch has finished and items
        // have arrived.
        waitUntil("the first page") { !technology.isFetching && technology.items.isNotEmpty() }
        assertEquals(2, technology.items.size)
        assertFalse(technology.isEndOfFeed)
        // Refreshed a moment ago: an update that is not forced fetches nothing.
        assertFalse(FeedUpdater.update(technology))

        assertTrue(FeedUpdater.fetchMore(technology))
        waitUntil("the next page") { !technology.isFetching && technology.items.size > 2 }
        assertEquals(3, technology.items.size)
        // There are three distinct ids, so the next page added one new item rather than repeating
        // one of the first two.
        assertEquals(3, technology.items.map { it.id }.toSet().size)
        assertTrue(technology.isEndOfFeed)
        // Once isEndOfFeed is set, fetchMore returns false and starts nothing.
        assertFalse(FeedUpdater.fetchMore(technology))

        // The items must be saved first: the reopened Section below loads from disk whatever this
        // call writes.
        technology.markSaved()
        val reopened = Section("flipboard/topic%2Ftechnology", "topic", "Technology", "flipboard", null, false)
        reopened.loadItems()
        // The lists are compared by sourceURL and in order, so the cached order must match the
        // fetched order.
        assertEquals(technology.items.map { it.sourceURL }, reopened.items.map { it.sourceURL })
    }
}
