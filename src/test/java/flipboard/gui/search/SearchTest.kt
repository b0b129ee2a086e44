package flipboard.gui.search

import flipboard.AppProcess
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 67: search opened from the explore tab with a term shows the sections the server finds. */
@RunWith(RobolectricTestRunner::class)
class SearchTest : ServerProcessTest() {
    @Test
    fun aSearchTermShowsTheMatchingSections() {
        val explore = Robolectric.buildActivity(SearchPhoneActivity::class.java).setup().get()
        flipboard.gui.discovery.DiscoveryView(explore, null).startSearch("tech")
        val started = shadowOf(explore).nextStartedActivity
        assertEquals(SearchPhoneActivity::class.java.name, started.component!!.className)

        val search = Robolectric.buildActivity(SearchPhoneActivity::class.java, started).setup().get()
        AppProcess.waitUntil("the results") { "#TECHNOLOGY" in AppProcess.texts(search.window.decorView) }
        val texts = AppProcess.texts(search.window.decorView)
        assertTrue(texts.toString(), "#SCIENCE" !in texts)
    }
}
