package flipboard.createMagazine

import android.app.Activity
import com.google.gson.JsonObject
import flapserver.FlapServer
import flipboard.AppProcess
import flipboard.activities.SectionActivity
import flipboard.app.R
import flipboard.io.FavoritesManager
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.ActivityNavigator
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 60: the profile's "create magazine" starts CreateCustomMagazineActivity for request 1338; a title and
 * description make a public magazine on the server, added to the user's magazines and, when asked, to home; opened,
 * the empty magazine says so and offers View.
 */
@RunWith(RobolectricTestRunner::class)
class CreateMagazineTest : ServerProcessTest() {
    @Suppress("UNCHECKED_CAST")
    private fun serverSection(remoteId: String): JsonObject? =
            (FlapServer::class.java.getDeclaredField("sections").apply { isAccessible = true }.get(server) as Map<String, JsonObject>)[remoteId.removePrefix("auth/")] // kept without the signed-in "auth/"

    @Test
    fun aNewMagazineIsCreatedOnTheServerAndAddedToHome() {
        AppProcess.signIn()
        FlipboardManager.instance.markFirstLaunchDone()
        val profile = Robolectric.buildActivity(Activity::class.java).setup().get()
        CreateCustomMagazineActivity.launch(profile, CreateCustomMagazineActivity.MagazineType.Magazine, true, "profile", 1338)
        val started = shadowOf(profile).nextStartedActivityForResult
        assertEquals(1338, started.requestCode)

        val screen = Robolectric.buildActivity(CreateCustomMagazineActivity::class.java, started.intent).setup().get()
        // the sheet shows its mode, privacy switch and the button's label, each laid out where the user sees it
        assertTrue(AppProcess.shownTexts(screen.window.decorView).containsAll(listOf("Make a magazine for collecting", "Make magazine private", "Create")))
        screen.titleView.setText("Reading list")
        screen.descriptionView.setText("Things to read later")
        AppProcess.tap(screen, screen.createButton)
        AppProcess.waitUntil("the magazine") { shadowOf(screen).resultCode == Activity.RESULT_OK }

        val remoteId = shadowOf(screen).resultIntent.getStringExtra("magazine_id")
        val onServer = serverSection(remoteId)!!
        assertEquals("Reading list", onServer["title"].asString)
        assertEquals("Things to read later", onServer["description"].asString)
        assertEquals("public", onServer["magazineVisibility"].asString)
        assertTrue(FlipboardManager.instance.currentUser.magazines.any { it.remoteid == remoteId })
        assertTrue(FavoritesManager.containsSection(Section(remoteId, "magazine", "Reading list", "flipboard", null, false)))

        // the user opens the new magazine before its fetch answers (the server is held): its page loads, then, the
        // fetch ended with no story, says it is empty, and a finger on its View opens it again
        ActivityNavigator.openMagazine(profile, FlipboardManager.instance.currentUser.magazines.first { it.remoteid == remoteId }, "profile")
        val magazine = synchronized(server) {
            Robolectric.buildActivity(SectionActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get().also {
                AppProcess.waitUntil("the loading page") { it.getString(R.string.loading) in AppProcess.shownTexts(it.window.decorView) }
            }
        }
        AppProcess.waitUntil("the empty magazine's page") { "This magazine is empty" in AppProcess.shownTexts(magazine.window.decorView) }
        AppProcess.tap(magazine, magazine.findViewById(R.id.no_content_button))
        assertEquals("empty_section", shadowOf(magazine).nextStartedActivity.getStringExtra("extra_nav_from"))
    }
}
