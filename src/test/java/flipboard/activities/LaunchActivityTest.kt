package flipboard.activities

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import flipboard.app.CoreInitializer
import flipboard.gui.board.HomeCarouselActivity
import flapserver.FlapServer
import flipboard.service.FlipboardManager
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

/**
 * Jobs 1 and 2: the launcher starts LaunchActivity (CoreInitializer has already made the core at process start); it
 * opens the first-launch cover on a fresh install and home for a returning user. Run alone, it is the README's start
 * example: it prints the screen reached and its visible texts.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {
    private val server = FlapServer.start()

    @Before
    fun startTheProcess() {
        RuntimeEnvironment.getApplication().getSharedPreferences("flipboard_settings", 0).edit()
                .putString("server_baseurl", server.url()).putString("adserver_baseurl", server.url()).commit()
        // Android creates the manifest's providers as the process starts; under Robolectric the test does.
        Robolectric.setupContentProvider(CoreInitializer::class.java, "flipboard.app.coreinitializer")
    }

    @After
    fun stopServer() = server.stop()

    private fun launch(): Intent {
        val launcher = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        assertTrue(launcher.isFinishing)
        return shadowOf(launcher).nextStartedActivity
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun freshInstallOpensTheFirstLaunchCoverThenHomeOnceOnboardingIsDone() {
        val next = launch()
        assertEquals(FirstLaunchCoverActivity::class.java.name, next.component!!.className)
        val cover = Robolectric.buildActivity(FirstLaunchCoverActivity::class.java, next).setup().get()
        println("screen: ${cover.javaClass.simpleName}, texts: ${texts(cover.window.decorView)}")

        FlipboardManager.instance.markFirstLaunchDone()
        val home = launch()
        assertEquals(HomeCarouselActivity::class.java.name, home.component!!.className)
        val carousel = Robolectric.buildActivity(HomeCarouselActivity::class.java, home).setup().get()
        println("screen: ${carousel.javaClass.simpleName}, texts: ${texts(carousel.window.decorView)}")
    }
}
