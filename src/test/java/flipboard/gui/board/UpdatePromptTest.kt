/*
 * Checks the update prompt and the rate-me card against a local FlapServer whose config names
 * version 99.0.0. The settings are written before the app process starts, so the process reads
 * them on start. The test then waits for that config and opens home, where the prompt appears.
 * Next it pages a section feed to the rate-me card and taps both of its buttons. A new server is
 * built for each test and stopped after it.
 */
package flipboard.gui.board

import flapserver.FlapServer
import android.view.View
import android.view.ViewGroup
import flipboard.AppProcess
import flipboard.activities.SectionActivity
import flipboard.app.R
import flipboard.gui.section.SectionFragment
import flipboard.gui.section.item.RateMeItemView
import flipboard.service.Config
import flipboard.service.FlipboardManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Job 38: when the server's config names a newer app version, home asks the user to update (once a day, counted); a
 * happy reader, with the config's store link, gets the rate-me card in a feed.
 */
@RunWith(RobolectricTestRunner::class)
class UpdatePromptTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The seed is copied with an AppLatestVersion key added as the first entry of config.json. If
     * the seed lacks that exact opening text, replace changes nothing and the wait for the config
     * never succeeds.
     */
    private val server = FlapServer.start(File.createTempFile("seed", ".json").apply {
        writeText(File(FlapServer.DEFAULT_SEED).readText()
                .replace("\"config.json\": {", "\"config.json\": {\"AppLatestVersion\": \"99.0.0\", "))
        // The temp file is removed only when the JVM exits, not after each test.
        deleteOnExit()
    })

    @Before
    fun startTheProcess() {
        // a happy reader: launched 7 times this week, 4 articles read and no crash in 8 days, a locale of their own
        val now = System.currentTimeMillis()
        // commit writes synchronously, so the values are stored before AppProcess.start. The
        // launch times are 12, 24 and so on up to 84 hours ago, all seven inside the last 3.5
        // days. rate_time is two days back and the last crash eight.
        app.getSharedPreferences("flipboard_settings", 0).edit().putInt("launchCount", 3)
                .putLong("rate_time", now - 2 * DAY).putLong("happy_user_key_last_crash", now - 8 * DAY)
                .putInt("happy_user_key_detail_views_since_last_crash", 4).putString("locale_override", "en_US")
                .putStringSet("active_user_key_app_launches", (1..7).map { (now - it * DAY / 2).toString() }.toSet()).commit()
        AppProcess.start(server)
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun homeOfAnOutdatedAppShowsTheUpdatePromptAndAHappyReaderTheRateMeCard() {
        AppProcess.waitUntil("the server's config") { Config.getConfig().AppLatestVersion == "99.0.0" }
        FlipboardManager.instance.markFirstLaunchDone()
        val home = Robolectric.buildActivity(HomeCarouselActivity::class.java,
                HomeCarouselActivity.createIntent(FlipboardManager.instance.appContext, "test")).setup().get()
        AppProcess.waitUntil("the update prompt") { home.supportFragmentManager.findFragmentByTag("upgrade") != null }
        val prompt = home.supportFragmentManager.findFragmentByTag("upgrade") as android.support.v4.app.DialogFragment
        assertNotNull(prompt.dialog)
        println("update prompt: ${AppProcess.texts(prompt.dialog.window!!.decorView)}")
        // One showing of the prompt leaves the counter at exactly 1.
        assertEquals(1, FlipboardManager.instance.prefs.getInt("update_alert_count", 0))

        // the next page of a feed shows the rate-me card; "rate" opens the store's page, "no thanks" offers support
        val technology = FlipboardManager.instance.currentUser.getOrAddSection("flipboard/topic%2Ftechnology", "topic", "Technology", "flipboard", null, false)
        val screen = Robolectric.buildActivity(SectionActivity::class.java,
                SectionActivity.createIntent(app, technology.remoteId, "test", -1, false)).setup().get()
        // Kept as a lambda so each call looks the fragment up again; the fragment may not exist
        // yet, and then the result is null.
        val presenter = { (screen.supportFragmentManager.findFragmentByTag("section") as SectionFragment?)?.sectionPresenter }
        // More than one group is needed, so that page index 1 exists for the next line.
        AppProcess.waitUntil("the feed's pages") { (presenter()?.groups?.size ?: 0) > 1 }
        presenter()!!.getFlipView().setCurrentPageIndex(1)
        AppProcess.waitUntil("the rate-me page") { presenter()!!.groups.any { group -> group.items.any { it.isRateMe } } }
        // indexOfFirst would give -1 if nothing matched, but the wait just above ensures a rate-me
        // group exists.
        presenter()!!.getFlipView().setCurrentPageIndex(presenter()!!.groups.indexOfFirst { group -> group.items.any { it.isRateMe } })
        // Walks the view tree level by level, each level holding the children of the one before.
        // ifEmpty returns null at the leaves, which ends the sequence, and first throws if no
        // RateMeItemView is found.
        val card = generateSequence(listOf<View>(presenter()!!.getFlipView())) { level ->
            level.flatMap { v -> (0 until ((v as? ViewGroup)?.childCount ?: 0)).map { (v as ViewGroup).getChildAt(it) } }.ifEmpty { null }
        }.flatten().filterIsInstance<RateMeItemView>().first()
        val cardTexts = listOf(app.getString(R.string.rate_this_app_msg), app.getString(R.string.rate_this_app_yes), app.getString(R.string.no_thanks_button))
        // The shown texts must match these three strings exactly and in this order.
        AppProcess.waitUntil("the rate-me card shown") { AppProcess.shownTexts(card) == cardTexts }
        AppProcess.tap(screen, card.findViewById(R.id.rate_me_yes_button)) // first: "no thanks" takes both buttons away
        assertEquals("market://details?id=flipboard.app", shadowOf(screen).nextStartedActivity.dataString)
        assertEquals("yes", FlipboardManager.instance.prefs.getString("rate_state", null))
        AppProcess.tap(screen, card.findViewById(R.id.rate_me_no_button))
        assertEquals("no", FlipboardManager.instance.prefs.getString("rate_state", null))
        AppProcess.waitUntil("the support button shown") { AppProcess.texts(card).contains(app.getString(R.string.settings_contact_support)) }
    }

    private companion object {
        /**
         * The number of milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
         */
        const val DAY = 86_400_000L
    }
}
