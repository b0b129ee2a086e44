package flipboard.testing

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.sun.net.httpserver.HttpServer
import flipboard.gui.board.HomeCarouselActivity
import flipboard.service.FlipboardManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The ad jobs of home's package feed (the NGL variant, forced as the debug settings allow): flint is a local ad
 * server that answers every query with [ad] and keeps the paths it was asked for in [calls].
 */
abstract class PackageFeedAdsTest : SignedInReaderTest() {
    protected val calls = CopyOnWriteArrayList<String>()

    /** The one ad flint answers (JSON; [ads] is the ad server's url, for the ad's tracking urls). */
    protected abstract fun ad(): String

    private val adServer: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            calls.add(exchange.requestURI.path)
            val answer = """{"success":true,"code":200,"ads":[${ad()}]}""".toByteArray()
            exchange.responseHeaders.set("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        start()
    }
    protected val ads: String get() = "http://127.0.0.1:${adServer.address.port}"

    @After
    fun stopAdServer() = adServer.stop(0)

    protected fun openHome(): HomeCarouselActivity {
        FlipboardManager.instance.prefs.edit().putString("adserver_baseurl", "$ads/")
                .putBoolean("pref_key_enable_report_bug", true).putString("pref_key_ngl_experiment_override", "1").commit()
        return Robolectric.buildActivity(HomeCarouselActivity::class.java,
                HomeCarouselActivity.createIntent(FlipboardManager.instance.appContext, "test")).setup().get()
    }

    protected fun <T : View> find(type: Class<T>, view: View): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(type, view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** [screen] opened [url] (in the browser, or the app's web view). */
    protected fun assertOpened(screen: Activity, url: String) {
        val opened = shadowOf(screen).nextStartedActivity
        val extras = opened?.extras
        assertTrue("$opened", opened?.dataString == url || extras?.keySet().orEmpty().any { extras?.get(it)?.toString() == url })
    }
}
