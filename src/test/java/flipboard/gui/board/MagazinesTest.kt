package flipboard.gui.board

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import com.google.gson.JsonObject
import flipboard.AppProcess
import flipboard.activities.SectionActivity
import flipboard.app.R
import flipboard.createMagazine.CreateCustomMagazineActivity
import flipboard.gui.FlipCommentary
import flipboard.gui.dialog.EditTextDialog
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.testing.SignedInReaderTest
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.SocialActions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Jobs 58 and 61: the user's new magazines are listed as the server holds them (and in the order a move gives them);
 * a story is flipped into one from the flip sheet, and a flipped story of another service can be liked; the magazine's
 * edit actions rename it and delete it on the server. Jobs 32, 55 and 60: "More" in the content guide of the user's own
 * magazine, opened from its tile on the profile, offers its edit.
 */
@RunWith(RobolectricTestRunner::class)
class MagazinesTest : SignedInReaderTest() {

    private fun serverSection(remoteId: String): JsonObject? = serverField<Map<String, JsonObject>>("sections")[remoteId]

    @Test
    fun aStoryIsFlippedIntoANewMagazineWhichIsThenRenamedAndDeleted() {
        val technology = fetched("flipboard/topic%2Ftechnology")
        val host = Robolectric.buildActivity(SectionActivity::class.java,
                SectionActivity.createIntent(app, technology.remoteId, "test", -1, false)).setup().get()
        for (title in listOf("Reading list", "Weekend plans")) {
            CreateCustomMagazineActivity.launch(host, CreateCustomMagazineActivity.MagazineType.Magazine, false, "test", 1338)
            val create = Robolectric.buildActivity(CreateCustomMagazineActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
            create.titleView.setText(title)
            AppProcess.tap(create, create.createButton)
            waitUntil("the magazine $title") { shadowOf(create).resultCode == Activity.RESULT_OK }
        }
        val user = FlipboardManager.instance.currentUser
        waitUntil("the magazines as the server lists them", { user.magazines.map { it.title } }) {
            user.fetchMagazines() // skipped while the sign-in's fetch is still in flight
            user.magazines.map { it.title } == listOf("Reading list", "Weekend plans")
        }
        val (reading, weekend) = user.magazines
        FlipboardManager.instance.flapClient2.client.moveMagazine(reading.magazineTarget, weekend.magazineTarget).blockingFirst()
        // a fetch asked for while the last one is still in flight is skipped, so ask until one runs after the move
        waitUntil("the moved magazine", { user.magazines.map { it.title } }) {
            user.fetchMagazines()
            user.magazines.map { it.title } == listOf("Weekend plans", "Reading list")
        }

        val item = technology.items.first { it.title == "Chip makers race to build smaller transistors" }
        val flipSheet = FlipCommentary(host, technology, item, null, "test", FlipCommentary.DismissListener { })
        host.setContentView(flipSheet.view)
        waitForText(flipSheet.view, "Reading list")
        tap("Reading list", flipSheet.view)
        waitUntil("the flip in the magazine on the server") {
            serverField<Map<String, List<JsonObject>>>("feeds")[reading.remoteid.removePrefix("auth/")].orEmpty().any { it["title"].asString == item.title }
        }

        // a flipped story of another service is the reader's own flipboard post there: it offers Like, and a like is kept
        val world = fetched("nytimes/section%2Fworld")
        val story = world.items.first { it.title == "Harbour cities plan for higher tides" }
        val worldSheet = FlipCommentary(host, world, story, null, "test", FlipCommentary.DismissListener { })
        host.setContentView(worldSheet.view)
        waitForText(worldSheet.view, "Weekend plans")
        tap("Weekend plans", worldSheet.view)
        val weekendId = weekend.remoteid.removePrefix("auth/")
        waitUntil("the flip in Weekend plans on the server") {
            serverField<Map<String, List<JsonObject>>>("feeds")[weekendId].orEmpty().any { it["title"].asString == story.title }
        }
        val weekendSection = fetched(weekendId)
        val flipped = weekendSection.items.first { it.title == story.title }
        val likeItem = flipped.itemForFlipboardLike ?: throw AssertionError("the flipped story offers no Like")
        SocialActions.likeItem(host, weekendSection, likeItem, flipped, "test")
        waitUntil("the like of the flip on the server") { serverField<Map<String, Set<String>>>("likes")[flipped.id].orEmpty().contains("1") }

        // the magazine has a category on the server; the rename keeps it, and keeps contributors from inviting others
        val remoteId = reading.remoteid.removePrefix("auth/")
        serverSection(remoteId)!!.addProperty("magazineCategory", "books")
        waitUntil("the category in the app") {
            user.fetchMagazines()
            user.getMagazineByTarget(reading.magazineTarget)?.magazineCategory == "books"
        }
        val section = Section(reading.remoteid, reading.feedType, reading.title, reading.service, reading.imageURL, !reading.isMagazineVisible)
        MagazineDialogs.showMagazineActionSheet(host, section, user.getMagazineByTarget(reading.magazineTarget), UsageEvent.MethodEventData.overflow_menu, "profile")
        tap(host.getString(R.string.magazine_editing_edit_title))
        (host.supportFragmentManager.findFragmentByTag("edit_magazine") as EditTextDialog).editText!!.setText("Long reads")
        tap(host.getString(R.string.ok_button))
        waitUntil("the new title on the server") { serverSection(remoteId)?.get("title")?.asString == "Long reads" }
        assertEquals("books", serverSection(remoteId)!!["magazineCategory"].asString)
        assertEquals("false", serverSection(remoteId)!!["magazineContributorsCanInviteOthers"].asString)

        MagazineDialogs.showMagazineActionSheet(host, section, user.getMagazineByTarget(reading.magazineTarget), UsageEvent.MethodEventData.overflow_menu, "profile")
        tap(host.getString(R.string.action_sheet_delete_section))
        tap(host.getString(R.string.delete_button))
        waitUntil("the magazine deleted on the server") { serverSection(remoteId) == null }
        assertNull(user.getMagazineByTarget(reading.magazineTarget))
        assertEquals(listOf("Weekend plans"), user.magazines.map { it.title })

        // the profile's tile of the user's own magazine, a finger on its header title: its content guide's More offers its edit
        val home = Robolectric.buildActivity(HomeCarouselActivity::class.java, HomeCarouselActivity.createIntent(app, "test")).setup().get()
        AppProcess.tap(home, home.findViewById<ViewGroup>(R.id.bottom_nav_ui_bottom_nav).getChildAt(4))
        waitForText(home.window.decorView, "Weekend plans")
        tap("Weekend plans", home.window.decorView)
        val magazine = Robolectric.buildActivity(SectionActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        AppProcess.tap(magazine, find(headerToolbar(magazine), "Weekend plans")!!)
        val guide = ShadowDialog.getLatestDialog()
        AppProcess.tap(guide, guide.findViewById(R.id.section_content_guide_header_options))
        val windows = WindowManagerGlobal.getInstance()
        val popup = windows.getRootView(windows.viewRootNames.last())
        waitForText(popup, "Edit Weekend plans")
        // a finger on it (down and up sent to the popup's window), Edit title, a new title, OK: the open page's header shows it
        val edit = find(popup, "Edit Weekend plans")!!
        val at = IntArray(2).also { edit.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) popup.dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, at[0] + edit.width / 2f, at[1] + edit.height / 2f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(magazine.getString(R.string.magazine_editing_edit_title))
        (magazine.supportFragmentManager.findFragmentByTag("edit_magazine") as EditTextDialog).editText!!.setText("Trips to plan")
        tap(magazine.getString(R.string.ok_button))
        waitForText(headerToolbar(magazine), "Trips to plan")
        // the header's ⋮ -> Edit magazine -> Edit title, the field emptied, OK: refused on the device, nothing is sent
        AppProcess.tapMenuItem(magazine, R.id.section_edit_magazine)
        tap(magazine.getString(R.string.magazine_editing_edit_title))
        (magazine.supportFragmentManager.findFragmentByTag("edit_magazine") as EditTextDialog).editText!!.setText("")
        tap(magazine.getString(R.string.ok_button))
        assertEquals("Trips to plan", user.getMagazineByTarget(weekend.magazineTarget).title)
        assertNull("the edit sent", magazine.supportFragmentManager.findFragmentByTag("editing_magazine"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(AppProcess.shownTexts(headerToolbar(magazine)).contains("Trips to plan"))
    }
}
