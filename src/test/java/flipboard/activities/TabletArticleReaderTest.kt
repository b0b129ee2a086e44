/*
 * Builds a detail reader on a large landscape tablet configuration for the first item of a fetched
 * section, waits until the item's source text appears anywhere in the window, then checks that
 * this text sits inside the social bar view.
 */
package flipboard.activities

import app.R
import flipboard.AppProcess
import flipboard.testing.SignedInReaderTest
import flipboard.util.ActivityNavigator
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 40 on a tablet: a paper's magazine article opens its flipmag page under the social bar (the item's source, time, toolbar). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
class TabletArticleReaderTest : SignedInReaderTest() {

    @Test
    fun aMagazineArticleOpensUnderItsSocialBar() {
        val world = fetched("nytimes/section%2Fworld")
        // The intent carries the first item's id and the section's remoteId; the id is asserted
        // non-null, so an item without one fails here.
        val reader = Robolectric.buildActivity(DetailActivity::class.java,
                ActivityNavigator.buildDetailIntent(app, world.items.first().id!!, world.remoteId, false, "test")).setup().get()
        waitForText(reader.window.decorView, "paper.example")
        // The wait above covers the whole window; this narrows the check so text shown elsewhere
        // cannot pass it.
        assertTrue(AppProcess.shownTexts(reader.findViewById(R.id.social_bar)).contains("paper.example"))
    }
}
