package flipboard.activities

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import app.resources.R
import flipboard.AppProcess
import flipboard.model.FirstRunSection
import flipboard.home.TabletTocActivity
import flipboard.service.FlipboardManager
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 13 and job 1's tablet branches: on a tablet the first launch offers category tiles from firstLaunchSections.json
 * after the cover page's "next" (picking one enables "next"); later launches open the table of contents.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
class FirstLaunchCategoryPickerTest : ServerProcessTest() {
    private fun tiles(view: View): List<View> = when {
        view.tag is FirstRunSection -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { tiles(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Where the view is drawn on screen; empty when it has no size. */
    private fun drawn(view: View): Rect = IntArray(2).also { view.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    @Test
    fun tabletPicksCategoriesThenAsksForAnAccountAndLaterOpensTheTableOfContents() {
        val launcher = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val first = shadowOf(launcher).nextStartedActivity
        assertEquals(FirstLaunchCategoryPickerActivity::class.java.name, first.component!!.className)

        val picker = Robolectric.buildActivity(FirstLaunchCategoryPickerActivity::class.java, first).setup().get()
        assertFalse(picker.isFinishing)
        val tiles = tiles(picker.window.decorView)
        assertEquals(listOf("Technology", "Science", "Travel", "Food"), tiles.map { (it.tag as FirstRunSection).title })
        val done = picker.window.decorView.findViewById<View>(R.id.first_run_done_button)
        assertFalse(done.isEnabled)
        // the cover page shows first, its "next" and "sign in" drawn with their labels; "next" moves on to the category tiles
        assertFalse(done.isShown)
        assertEquals(listOf("Next", "Already have an account? Sign in"), AppProcess.texts(picker.window.decorView))
        AppProcess.tap(picker, picker.window.decorView.findViewById(R.id.first_launch_flipboard_logo))
        assertTrue(done.isShown && tiles.all { it.isShown })
        // the tiles, the terms and the button each drawn at a size, none over another
        val shown = tiles + picker.window.decorView.findViewById<View>(R.id.first_run_terms) + done
        val rects = shown.map { drawn(it) }
        assertTrue(rects.toString(), rects.all { !it.isEmpty } && rects.indices.all { i -> (0 until i).none { Rect.intersects(rects[i], rects[it]) } })

        AppProcess.tap(picker, tiles[1])
        assertTrue(done.isEnabled)
        assertEquals(listOf("Science"), FlipboardManager.instance.firstRunSections.map { it.title })
        AppProcess.tap(picker, done)
        assertEquals(AccountLoginActivity::class.java.name, shadowOf(picker).nextStartedActivity.component!!.className)

        // once onboarding is done, a tablet's launch opens the table of contents
        FlipboardManager.instance.markFirstLaunchDone()
        val home = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        assertEquals(TabletTocActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
