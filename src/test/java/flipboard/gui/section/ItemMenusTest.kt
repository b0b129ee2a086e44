package flipboard.gui.section

import com.google.gson.Gson
import com.google.gson.JsonObject
import flipboard.AppProcess
import flipboard.activities.SectionActivity
import flipboard.app.R
import flipboard.service.FlipboardManager
import flipboard.testing.SignedInReaderTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Jobs 48 and 47: a story's menu reports it as offensive (flagItem on the server); "show less" mutes the story's
 * domain, which hides its stories and goes into the user's state on the server, and tells the server the story was
 * not of interest (negativePreferences), and the page shows its stories as muted placeholders (the pages laid out after
 * the mute leave them out); a story flipped from a web address has its domain to mute too.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn, so shownTexts sees what a device shows
class ItemMenusTest : SignedInReaderTest() {

    @Suppress("UNCHECKED_CAST")
    private fun reports(): List<String> =
            (flapserver.FlapServer::class.java.getDeclaredField("reports").apply { isAccessible = true }.get(server) as Map<String, List<String>>)["1"].orEmpty()

    @Test
    fun aStoryIsReportedAsOffensiveThenShowLessMutesItsDomainAlsoForAStoryFlippedFromItsWebAddress() {
        // the reader follows Technology (from another device), and this device syncs that state
        val data = """{"data":{"tocSections":[{"remoteid":"flipboard/topic%2Ftechnology","title":"Technology","service":"flipboard"}]}}"""
        val put = URL(server.url() + "/v1/social/putState/1?type=user").openConnection() as HttpURLConnection
        put.requestMethod = "POST"
        put.doOutput = true
        put.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        put.outputStream.use { it.write(("data=" + URLEncoder.encode(data, "UTF-8")).toByteArray()) }
        assertEquals(200, put.responseCode)
        val user = FlipboardManager.instance.currentUser
        user.syncNow()
        waitUntil("the user's state") { user.hasUserState() }
        // the topic has more pages, with stories of news.example and of another source by turns
        @Suppress("UNCHECKED_CAST")
        val feeds = flapserver.FlapServer::class.java.getDeclaredField("feeds").apply { isAccessible = true }.get(server) as Map<String, MutableList<JsonObject>>
        for (n in 1..16) feeds.getValue("flipboard/topic%2Ftechnology").add(Gson().fromJson("""{"id":"more-$n","type":"post","title":"Tech story $n",
                "sourceURL":"https://${if (n % 2 == 0) "news" else "other"}.example/$n","sourceDomain":"${if (n % 2 == 0) "news" else "other"}.example",
                "service":"flipboard","dateCreated":${1765390000 - n}}""", JsonObject::class.java))
        val technology = fetched("flipboard/topic%2Ftechnology")
        val screen = Robolectric.buildActivity(SectionActivity::class.java,
                SectionActivity.createIntent(app, technology.remoteId, "test", -1, false)).setup().get()
        val item = technology.items.first { it.title == "Chip makers race to build smaller transistors" }

        FeedItemMenus.showOverflowMenu(screen, screen.window.decorView, item, technology)
        tap(screen.getString(R.string.flag_inappropriate))
        tap(screen.getString(R.string.report_content_type_offensive))
        tap(screen.getString(R.string.flag_inappropriate))
        waitUntil("the report on the server", { reports() }) { reports().any { it.startsWith("flag offensive ") } }

        FeedItemMenus.showOverflowMenu(screen, screen.window.decorView, item, technology)
        tap(screen.getString(R.string.show_less_like_this))
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Mute news.example"))
        tap(screen.getString(R.string.hide_confirm_button))
        tap(screen.getString(R.string.ok_button))
        assertTrue(user.mutedSourceDomains.contains("news.example"))
        assertTrue(user.isItemHidden(item))
        // the page shows the domain's stories as muted placeholders, in their places
        val flipView = (screen.supportFragmentManager.findFragmentByTag("section") as SectionFragment).sectionPresenter!!.flipView
        val page = (0 until flipView.childCount).map { flipView.getChildAt(it) }.filterIsInstance<SectionPage>().first { it.isShown }
        val muted = page.items.filter { it.sourceDomain == "news.example" }
        waitUntil("the muted stories' placeholders", { AppProcess.shownTexts(page) }) {
            AppProcess.shownTexts(page).count { it == screen.getString(R.string.story_hidden_label_title) } == muted.size
        }
        assertTrue(muted.isNotEmpty() && muted.none { it.title in AppProcess.shownTexts(page) })
        // flipping on and back, the pages show none of its stories, and those laid out after the mute hold none
        val groups = { (flipView.adapter as SectionViewAdapter).groups }
        val laidOut = groups().toSet()
        for (index in listOf(1, 2, 3, 4, 3, 2, 1, 0)) { // and back to the first, whose page is made again
            AppProcess.drag(screen, flipView, if (index > flipView.currentPageIndex) -1 else 1)
            assertEquals(index, flipView.currentPageIndex)
            val group = groups()[flipView.currentPageIndex]
            val shown = (0 until flipView.childCount).map { flipView.getChildAt(it) }.filterIsInstance<SectionPage>().first { it.group === group }
            val domain = group.items.filter { it.sourceDomain == "news.example" }
            assertTrue("${group.items.map { it.title }}", domain.none { it.title in AppProcess.shownTexts(shown) } && (group in laidOut || domain.isEmpty()))
        }
        user.flushPendingState()
        waitUntil("the muted domain in the state on the server") {
            URL("${server.url()}/v1/social/getState/1").readText().contains("\"mutedSourceDomains\":[\"news.example\"]")
        }
        waitUntil("the feedback on the server", { reports() }) { reports().contains("less url https://news.example/tech/transistors") }

        // (one process, one core: a story flipped from a web address follows in the same test)
        val notes = com.google.gson.Gson().fromJson(asUser("1", "v1/curator/createMagazine", "title=Notes"), com.google.gson.JsonObject::class.java)["magazine"].asJsonObject
        // the reader flips a web page into the magazine (what the flip sheet sends)
        for (url in listOf("https://news.example/tides", "https://garden.example/roses")) FlipboardManager.instance.flapClient2.client
                .compose("Roses", "flipboard", url, null, listOf(notes["magazineTarget"].asString), null).blockingFirst()
        val magazine = fetched(notes["remoteid"].asString)
        val magazineScreen = Robolectric.buildActivity(SectionActivity::class.java,
                SectionActivity.createIntent(app, magazine.remoteId, "test", -1, false)).setup().get()
        // one story shown, the other's source (news.example) muted: the page past the end does not say all are hidden
        val magazineFlips = (magazineScreen.supportFragmentManager.findFragmentByTag("section") as SectionFragment).sectionPresenter!!.flipView
        waitForText(magazineFlips, "https://garden.example/roses")
        AppProcess.drag(magazineScreen, magazineFlips, -1)
        assertEquals(1, magazineFlips.currentPageIndex)
        assertTrue(screen.getString(R.string.hidden_items_alert_title) !in AppProcess.shownTexts(magazineFlips))
        FeedItemMenus.showOverflowMenu(magazineScreen, magazineScreen.window.decorView, magazine.items.first { it.sourceDomain == "garden.example" }, magazine)
        tap(screen.getString(R.string.show_less_like_this))
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Mute garden.example"))
        tap(screen.getString(R.string.hide_confirm_button))
        tap(screen.getString(R.string.ok_button))
        assertTrue(user.mutedSourceDomains.contains("garden.example"))
        // opened again, its only story hidden, the magazine says so; a finger on Manage muted sources, the source
        // unmuted, Back: the story is shown again, the hidden page gone
        val again = Robolectric.buildActivity(SectionActivity::class.java, SectionActivity.createIntent(app, magazine.remoteId, "test", -1, false)).setup().get()
        waitForText(again.window.decorView, screen.getString(R.string.hidden_items_alert_title))
        tap(screen.getString(R.string.manage_muted_sources_button), again.window.decorView)
        val muteIntent = org.robolectric.Shadows.shadowOf(again).nextStartedActivityForResult
        val mute = Robolectric.buildActivity(flipboard.activities.MuteActivity::class.java, muteIntent.intent).setup().get()
        waitForText(mute.window.decorView, "garden.example")
        AppProcess.tap(mute, find(mute.window.decorView, "garden.example")!!) // its row, where the finger is
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertTrue(!user.mutedSourceDomains.contains("garden.example"))
        mute.onBackPressed()
        org.robolectric.Shadows.shadowOf(again).receiveResult(muteIntent.intent, org.robolectric.Shadows.shadowOf(mute).resultCode, null)
        waitUntil("the story again, not the hidden page", { AppProcess.shownTexts(again.window.decorView) }) {
            AppProcess.shownTexts(again.window.decorView).let { "https://garden.example/roses" in it && screen.getString(R.string.hidden_items_alert_title) !in it }
        }
    }
}
