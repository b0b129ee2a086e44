package flipboard.gui.board

import flapserver.FlapServer
import flipboard.AppProcess
import flipboard.service.Config
import flipboard.service.FlipboardManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Job 38: when the server's config names a newer app version, home asks the user to update (once a day, counted). */
@RunWith(RobolectricTestRunner::class)
class UpdatePromptTest {
    private val server = FlapServer.start(File.createTempFile("seed", ".json").apply {
        writeText(File(FlapServer.DEFAULT_SEED).readText()
                .replace("\"config.json\": {", "\"config.json\": {\"AppLatestVersion\": \"99.0.0\", "))
        deleteOnExit()
    })

    @Before
    fun startTheProcess() {
        RuntimeEnvironment.getApplication().getSharedPreferences("flipboard_settings", 0).edit().putInt("launchCount", 3).commit()
        AppProcess.start(server)
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun homeOfAnOutdatedAppShowsTheUpdatePrompt() {
        AppProcess.waitUntil("the server's config") { Config.getConfig().AppLatestVersion == "99.0.0" }
        FlipboardManager.instance.markFirstLaunchDone()
        val home = Robolectric.buildActivity(HomeCarouselActivity::class.java,
                HomeCarouselActivity.createIntent(FlipboardManager.instance.appContext, "test")).setup().get()
        AppProcess.waitUntil("the update prompt") { home.supportFragmentManager.findFragmentByTag("upgrade") != null }
        val prompt = home.supportFragmentManager.findFragmentByTag("upgrade") as android.support.v4.app.DialogFragment
        assertNotNull(prompt.dialog)
        println("update prompt: ${AppProcess.texts(prompt.dialog.window!!.decorView)}")
        assertEquals(1, FlipboardManager.instance.prefs.getInt("update_alert_count", 0))
    }
}
