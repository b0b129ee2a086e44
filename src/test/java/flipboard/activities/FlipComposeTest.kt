/*
 * Two Robolectric tests, run as a signed-in reader, that make magazines through asUser's
 * createMagazine call and then drive the compose screen and the flip sheet. FlipComposeTest opens
 * a magazine's section screen and starts compose for it. It types a message, returns a picked
 * photo as the chooser's result and posts, then finds the post among the server's stored items.
 * FlipSheetTest opens the flip sheet from a story's action bar, from a story's overflow menu and
 * from the reader's menu, and flips a story with a comment into a magazine. Both tests check
 * results by reading the server's private maps through reflection, and each step waits with
 * waitUntil on shown state before acting.
 */
package flipboard.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import com.google.gson.Gson
import com.google.gson.JsonObject
import flapserver.FlapServer
import flipboard.app.R
import flipboard.createMagazine.CreateCustomMagazineActivity
import flipboard.gui.actionbar.FLToolbar
import flipboard.gui.section.AttributionSmall
import flipboard.gui.section.ItemActionBar
import flipboard.gui.section.SectionLauncher
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.testing.SignedInReaderTest
import flipboard.AppProcess
import flipboard.util.ActivityNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.URL

/**
 * Job 59: compose from the reader's magazine on a phone: OK shows below the minimized bar, whose More shows the photo button;
 * that offers the gallery and the camera (with a FileProvider uri to write to); a message and the picked photo are posted
 * into that magazine, the photo uploaded first.
 */
@RunWith(RobolectricTestRunner::class)
class FlipComposeTest : SignedInReaderTest() {
    /**
     * Evaluated when the test instance is built, so a new Notes magazine exists before each test
     * runs; its remoteid names the magazine the post must land in.
     */
    private val notes = Gson().fromJson(asUser("1", "v1/curator/createMagazine", "title=Notes"), JsonObject::class.java)["magazine"].asJsonObject

    /**
     * Reads the server's private items map by reflection. The cast is unchecked, so a wrong value
     * type only fails when an entry is used as a JsonObject.
     */
    @Suppress("UNCHECKED_CAST")
    private fun serverItems() = FlapServer::class.java.getDeclaredField("items").apply { isAccessible = true }.get(server) as Map<String, JsonObject>

    /**
     * Depth-first search for the first Button whose text equals the given string exactly; it
     * returns null when none matches, so callers use !! to stop the test there.
     */
    private fun button(root: View, text: String): Button? = when {
        root is Button && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { button(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    fun aPostWithAPhotoGoesIntoTheMagazine() {
        val remoteId = notes["remoteid"].asString
        val user = FlipboardManager.instance.currentUser
        user.fetchMagazines()
        // Polls until the magazine created for this test is in the user's list, because the
        // screens below look it up there.
        waitUntil("the reader's magazines") { user.magazines.any { it.remoteid == remoteId } }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Opens the section as a launch from a plain host activity would, then builds the magazine
        // screen from the intent that the host started.
        SectionLauncher.fromSectionId(remoteId, "magazine", "Notes").launch(host, "test")
        val magazineScreen = Robolectric.buildActivity(SectionActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        ActivityNavigator.openFlipCompose(magazineScreen, null, remoteId)
        val compose = Robolectric.buildActivity(FlipComposeActivity::class.java, shadowOf(magazineScreen).nextStartedActivity).setup().get()
        val root = compose.rootLayout
        // With the w400dp qualifier the bar shows minimized; the width check waits for layout as
        // well as for visibility.
        waitUntil("the minimized bar on a phone") { compose.minimizedBottom.isShown && compose.minimizedBottom.width > 0 }
        val done = button(root, compose.getString(android.R.string.ok))!!
        // OK starts disabled, and text typed into the root layout's first child, the message
        // field, enables it.
        assertTrue(!done.isEnabled)
        (compose.rootLayout as ViewGroup).getChildAt(0).let { (it as EditText).setText("Notes from the weekend") }
        assertTrue(done.isEnabled)

        // The photo button offers the gallery and the camera; the gallery hands back the picked photo
        while (shadowOf(compose).nextStartedActivityForResult != null) continue
        AppProcess.tap(compose, button(root, compose.getString(R.string.more_button))!!)
        waitUntil("the photo button") { compose.lowerLayout.width > 0 }
        AppProcess.tap(compose, button(root, compose.getString(R.string.flip_compose_add_photo_button_title))!!)
        waitUntil("the photo chooser") { shadowOf(compose).peekNextStartedActivityForResult() != null }
        val chooser = shadowOf(compose).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        // The chooser's first initial intent is the camera; its output extra must be a uri under
        // the app's FileProvider authority for the camera to write into.
        val camera = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        assertEquals("flipboard.app.fileprovider", camera.getParcelableExtra<android.net.Uri>("output")!!.authority)
        val photo = File(app.cacheDir, "picked.png")
        // Writes a 40 by 30 bitmap as PNG into the cache directory; its file uri goes back as the
        // chooser's OK result, the way a gallery pick is returned.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(compose).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(photo)))
        waitUntil("the photo on the screen") { compose.imageView.visibility == View.VISIBLE }

        AppProcess.tap(compose, done)
        waitUntil("the post") { compose.isFinishing }
        // single fails the test unless exactly one stored item carries the typed text.
        val post = serverItems().values.single { it["text"]?.asString == "Notes from the weekend" }
        assertEquals(remoteId.removePrefix("auth/"), post["sectionID"].asString) // the server keeps it without "auth/"
        // Fetches the file that the post's sourceURL points to, and compares its first two bytes
        // with fixed values.
        val uploaded = URL(post["sourceURL"].asString).readBytes()
        assertEquals(0xFF.toByte(), uploaded[0])
        assertEquals(0xD8.toByte(), uploaded[1])
    }
}

/**
 * Jobs 46 and 58: a story's action-bar flip button, its menu's "Add" and the reader's "Add" open the flip sheet with the reader's
 * magazines; a tap on one flips the story into it on the server, with the comment typed in the sheet; "Create new magazine"
 * opens the create screen untitled.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FlipSheetTest : SignedInReaderTest() {
    /**
     * Creates a magazine for user 1 with the given title and returns its JSON, whose remoteid and
     * magazineTarget the test uses.
     */
    private fun magazine(title: String) = Gson().fromJson(asUser("1", "v1/curator/createMagazine", "title=$title"), JsonObject::class.java)["magazine"].asJsonObject

    /**
     * Collects every shown view of the given type, depth first; children are searched whether or
     * not their parent matches.
     */
    private fun <T : View> shown(root: View, type: Class<T>): List<T> = (if (type.isInstance(root) && root.isShown) listOf(type.cast(root)) else emptyList()) +
            (if (root is ViewGroup) (0 until root.childCount).flatMap { shown(root.getChildAt(it), type) } else emptyList())

    private fun screenOf(remoteId: String, type: String, title: String): SectionActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SectionLauncher.fromSectionId(remoteId, type, title).launch(host, "test")
        val screen = Robolectric.buildActivity(SectionActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Returns only once more than one text is shown on the screen.
        waitUntil("the section's stories on screen") { AppProcess.shownTexts(screen.window.decorView).size > 1 }
        return screen
    }

    private fun flipSheetTexts(screen: FlipboardActivity): List<String> {
        // The sheet view can be null or show nothing until the sheet opens, so its shown texts are
        // polled until at least one appears.
        waitUntil("the flip sheet on screen") { screen.bottomSheet.sheetView?.let { AppProcess.shownTexts(it) }.orEmpty().isNotEmpty() }
        return AppProcess.shownTexts(screen.bottomSheet.sheetView!!)
    }

    @Test
    fun theFlipButtonAndTheMenusAddOpenTheFlipSheetAndAPickFlipsTheStory() {
        val notes = magazine("Notes")
        val trips = magazine("Trips")
        // Flips an article into Trips on the server so that the Trips screen has a story with an
        // action bar; the url parameter is form-encoded.
        asUser("1", "v1/social/compose", "url=https%3A%2F%2Fnews.example%2Ftech%2Fbattery&target=${trips["magazineTarget"].asString}")
        val user = FlipboardManager.instance.currentUser
        user.fetchMagazines()
        // Both magazines must be in the user's list before a flip sheet can offer them.
        waitUntil("the reader's magazines") { user.magazines.size == 2 }

        val tripsScreen = screenOf(trips["remoteid"].asString, "magazine", "Trips")
        // single requires exactly one shown action bar on Trips, the one for the story flipped
        // into it above.
        AppProcess.tap(tripsScreen, shown(tripsScreen.window.decorView, ItemActionBar::class.java).single().findViewById(R.id.item_action_bar_flip_button))
        assertTrue(flipSheetTexts(tripsScreen).toString(), flipSheetTexts(tripsScreen).contains("Notes"))

        val technology = screenOf("flipboard/topic%2Ftechnology", "topic", "Technology")
        val attribution = shown(technology.window.decorView, AttributionSmall::class.java).first()
        // The overflow button belongs to the first shown attribution, whose tag holds the FeedItem
        // that is later flipped and opened.
        AppProcess.tap(technology, attribution.findViewById(R.id.item_action_bar_overflow))
        tap(technology.getString(R.string.add_button))
        assertTrue(flipSheetTexts(technology).toString(), flipSheetTexts(technology).contains("Notes"))
        // a finger on the comment box keeps the sheet open, and what the keyboard types goes with the flip
        val comment = technology.bottomSheet.sheetView!!.findViewById<EditText>(R.id.flip_ui_commentary)
        AppProcess.tap(technology, comment)
        assertTrue(technology.bottomSheet.isSheetShowing && comment.isShown)
        // Sends the text through the field's input connection as a keyboard would, instead of
        // calling setText.
        comment.onCreateInputConnection(EditorInfo()).commitText("Worth a read", 1)
        AppProcess.tap(technology, find(technology.bottomSheet.sheetView!!, "Notes")!!)
        @Suppress("UNCHECKED_CAST")
        val feeds = FlapServer::class.java.getDeclaredField("feeds").apply { isAccessible = true }.get(server) as Map<String, List<JsonObject>>
        // Waits until Notes' feed holds an item whose sourceURL matches the story's sourceURL.
        waitUntil("the story in Notes on the server") { feeds[notes["remoteid"].asString.removePrefix("auth/")]?.any { it["sourceURL"].asString == (attribution.tag as FeedItem).sourceURL } == true }
        assertEquals("Worth a read", feeds[notes["remoteid"].asString.removePrefix("auth/")]!!.first()["text"].asString)

        ActivityNavigator.openFeedItem(technology, attribution.tag as FeedItem, "test")
        val reader = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(technology).nextStartedActivity).setup().get()
        // The menu is taken now and checked at the end, after the flip sheet and the create screen
        // have opened.
        val readerMenu = shown(reader.window.decorView, FLToolbar::class.java).first().menu
        AppProcess.tapMenuItem(reader, R.id.menu_flip)
        assertTrue(flipSheetTexts(reader).toString(), flipSheetTexts(reader).contains("Notes"))
        // "Create new magazine" opens the create screen with an empty title, so Create waits for one
        AppProcess.tap(reader, find(reader.bottomSheet.sheetView!!, reader.getString(R.string.create_new_magazine))!!)
        // The create screen is started for a result, so its intent comes from the for-result
        // queue.
        val create = Robolectric.buildActivity(CreateCustomMagazineActivity::class.java, shadowOf(reader).nextStartedActivityForResult.intent).setup().get()
        assertTrue(create.titleView.text.isNullOrEmpty() && !create.createButton.isEnabled)
        // every row the reader's menu offers is one that its listener acts on
        for (row in (0 until readerMenu.size()).map { readerMenu.getItem(it) }.filter { it.isVisible }) {
            // performIdentifierAction returns true only when the item is handled, so each visible
            // row must be acted on.
            assertTrue(row.title.toString(), readerMenu.performIdentifierAction(row.itemId, 0))
        }
    }
}
