/*
 * Checks that the server's copy of a signed-in user's state receives the sections the user follows
 * and the push toggles set on the notifications settings page. The test starts FlapServer and the
 * app process itself and seeds the server's state as if from another device. It then signs in by
 * password, syncs, and makes two kinds of local change. After each change it polls getState with
 * its own waitUntil, which runs the main looper's pending tasks between checks. The order of steps
 * matters: the seed must exist before the sync, and the config's push groups must be loaded before
 * the settings screen is built.
 */
package flipboard.service

import android.content.Intent
import android.os.Looper
import android.preference.CheckBoxPreference
import android.preference.PreferenceCategory
import flapserver.FlapServer
import flipboard.activities.SettingsActivity
import flipboard.app.CoreInitializer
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
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Jobs 78 and 92: what a signed-in user follows, and the push toggles of the notification settings, are pushed to the
 * server's copy of the user state.
 */
@RunWith(RobolectricTestRunner::class)
class UserStateSyncTest {
    private val server = FlapServer.start()

    @Before
    fun startTheProcess() {
        flipboard.AppProcess.start(server)
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Polls for up to 20 s. Each round runs the main looper's queued tasks and sleeps 20 ms so
     * background threads can progress, and a timeout fails with [what] in the message.
     */
    private fun waitUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Fetches user 1's state and returns its state.data object.
     */
    private fun serverState(): JSONObject = JSONObject(URL(server.url() + "/v1/social/getState/1").readText())
            .getJSONObject("state").getJSONObject("data")

    /**
     * Returns the remote ids of tocSections. A missing array gives an empty list, so callers keep
     * polling instead of throwing.
     */
    private fun serverFollows(): List<String> = serverState().optJSONArray("tocSections")
            ?.let { list -> (0 until list.length()).map { list.getJSONObject(it).getString("remoteid") } } ?: emptyList()

    /** The reader followed Technology on another device: the server's state holds it. */
    private fun followOnAnotherDevice() {
        // Only Technology is seeded. The later check expects Science too, so Science can only get
        // there through the app's own push.
        val data = """{"data":{"tocSections":[{"remoteid":"flipboard/topic%2Ftechnology","title":"Technology","service":"flipboard"}]}}"""
        val connection = URL(server.url() + "/v1/social/putState/1?type=user&revision=1").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // The JSON travels as the form field data, hence the URL encoding and the form content
        // type.
        connection.outputStream.use { it.write(("data=" + URLEncoder.encode(data, "UTF-8")).toByteArray()) }
        assertEquals(200, connection.responseCode)
    }

    @Test
    fun followedSectionsAndPushSettingsReachTheServer() {
        followOnAnotherDevice()
        var signedIn = false
        // Success sets a flag that the test polls; onError throws an AssertionError carrying the
        // server's message.
        LoginManager.signInWithPassword("reader@example.com", "secret123", null, null, object : LoginManager.SignInResultListener {
            override fun onSuccess(signInService: LoginManager.SignInService, isLogin: Boolean, userCredential: LoginManager.UserCredential?) {
                signedIn = true
            }

            override fun onError(message: String?) = throw AssertionError(message)
        })
        waitUntil("the sign-in") { signedIn }
        val user = FlipboardManager.instance.currentUser
        user.syncNow() // as home does when the user's sync is due
        // Both conditions are needed: the state has arrived, and Technology from the seed is now
        // among the local sections.
        waitUntil("the user's state from the server") { user.hasUserState() && user.sections.any { it.remoteId == "flipboard/topic%2Ftechnology" } }

        // Science is followed locally; the test then calls flushPendingState and polls until the
        // server holds both ids, in any order.
        user.addSection(Section("flipboard/topic%2Fscience", "topic", "Science", "flipboard", null, false), true, false, "test", "test")
        user.flushPendingState()
        waitUntil("the followed topics on the server") {
            serverFollows().containsAll(listOf("flipboard/topic%2Ftechnology", "flipboard/topic%2Fscience"))
        }

        // The page's checkbox rows are checked against the config's grouped push settings, so the
        // screen is built only after they have loaded.
        waitUntil("the config's push settings") { Config.getConfig().PushNotificationSettingsGrouped != null }
        val context = RuntimeEnvironment.getApplication()
        // Section key 1 opens the page with the notification categories.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java,
                Intent(context, SettingsActivity::class.java).putExtra("pref_section_key", 1)).setup()
        val page = settings.get().getCurrentFragment()!!
        val content = page.findPreference("pref_cat_notifications_content") as PreferenceCategory
        val social = page.findPreference("pref_cat_notifications_social") as PreferenceCategory
        // The expected order fixes the indexes used below: content's index 1 is DailyEdition and
        // social's index 0 is FollowedYou.
        assertEquals(listOf("BreakingNews", "DailyEdition"), (0 until content.preferenceCount).map { content.getPreference(it).key })
        assertEquals(listOf("FollowedYou", "SharedWithYou"), (0 until social.preferenceCount).map { social.getPreference(it).key })
        // the reader turns DailyEdition and FollowedYou on: they show on, and the server receives them on
        val turnedOn = listOf(content.getPreference(1), social.getPreference(0)).map { it as CheckBoxPreference }
        val list = page.view!!.findViewById<android.widget.ListView>(android.R.id.list)
        for (pref in turnedOn) {
            // This is a lambda, re-run on each use because the ListView's children change as it
            // scrolls. It finds the visible row whose shown texts include the preference title.
            val row = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { pref.title.toString() in flipboard.AppProcess.shownTexts(it) } }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) // the list laid out and still
            // Drags until the row is among the list's children, idling a second after each drag so
            // the list settles.
            while (row() == null) flipboard.AppProcess.drag(settings.get(), list, -1).also { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) }
            flipboard.AppProcess.tap(settings.get(), row()!!)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) // the list clicks once the row's press shows
        }
        // Each tap toggled its checkbox from off to on.
        assertTrue(turnedOn.all { it.isChecked })
        settings.pause().stop().destroy()
        user.flushPendingState()
        // Only the two tapped keys are expected on; the two untouched ones must arrive as off.
        val shown = mapOf("BreakingNews" to false, "DailyEdition" to true, "FollowedYou" to true, "SharedWithYou" to false)
        waitUntil("the push settings on the server") {
            val push = serverState().optJSONObject("pushNotificationSettings")
            // Each key must be present with exactly this value, and a missing key keeps the poll
            // going.
            push != null && shown.all { (key, on) -> push.has(key) && push.getBoolean(key) == on }
        }
    }
}
