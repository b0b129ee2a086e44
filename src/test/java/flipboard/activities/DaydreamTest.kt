/*
 * Starts FlipboardDream the way the system does and checks that it fetches and draws cover stories
 * only once the network is Wi-Fi. The dream's manager is replaced by a proxy that captures the
 * DreamActivity intent. attach() must run on the main looper before that intent exists, and the
 * activity built from it gives the dream its window. Fetches are counted on the cover-stories
 * section's event stream from before the dream starts.
 */
package flipboard.activities

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Binder
import android.os.Bundle
import android.os.IRemoteCallback
import android.os.Looper
import android.service.dreams.DreamActivity
import android.service.dreams.DreamService
import android.service.dreams.IDreamManager
import android.service.dreams.IDreamService
import flipboard.AppProcess
import flipboard.service.ConfigProvider
import flipboard.service.FlipboardDream
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * Job 76: the daydream, started as the system starts it (bound, attached, its window hosted by the DreamActivity the
 * dream manager starts), shows the signed-in reader's cover stories, fetched from the server every
 * DaydreamFeedFetchInterval when the settings' fetch policy allows (the default: on Wi-Fi only).
 */
@RunWith(RobolectricTestRunner::class)
class DaydreamTest : ServerProcessTest() {
    @Test
    fun theDreamShowsTheReadersCoverStoriesFetchedOnWifiAtItsInterval() {
        AppProcess.signIn()
        val cover = FlipboardManager.instance.user.coverStories
        // Waiting for the sign-in's fetch to end keeps its events out of the count taken next.
        AppProcess.waitUntil("the sign-in's fetches") { !cover.isFetching }
        connect(ConnectivityManager.TYPE_MOBILE)
        // test() records each event emitted from here on, and valueCount and values read those
        // records later.
        val fetches = cover.itemEventBus.events().test()
        val bind = Intent(DreamService.SERVICE_INTERFACE).setComponent(ComponentName(app, FlipboardDream::class.java))
        val dream = Robolectric.buildService(FlipboardDream::class.java, bind).create().get()
        // The dream manager (absent under Robolectric): attach() asks it to start the DreamActivity that hosts the window.
        var host: Intent? = null
        // Every call on the proxy returns null. Only startDreamActivity is acted on, keeping its
        // first argument as the host intent.
        ReflectionHelpers.setField(dream, "mDreamManager", Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IDreamManager::class.java)) { _, method, args ->
            if (method.name == "startDreamActivity") host = args[0] as Intent
            null
        })
        IDreamService.Stub.asInterface(dream.onBind(bind)).attach(Binder(), false, false, object : IRemoteCallback.Stub() {
            override fun sendResult(data: Bundle?) {}
        })
        // Idling runs the work attach posted, and host!! below throws if startDreamActivity was
        // never called.
        shadowOf(Looper.getMainLooper()).idle()
        Robolectric.buildActivity(DreamActivity::class.java, host!!).setup()
        // The settings' default, Wi-Fi only, on mobile data: nothing is fetched.
        assertEquals(0, fetches.valueCount())

        connect(ConnectivityManager.TYPE_WIFI)
        // The interval is read in seconds and the clock is advanced by it, which lets the dream's
        // periodic fetch fire now that Wi-Fi is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ConfigProvider.getConfigSetting().DaydreamFeedFetchInterval))
        AppProcess.waitUntil("the cover stories") { "The last lighthouse keepers" in AppProcess.texts(dream.window.decorView) }
        // At least one fetch must have ended since the observer subscribed.
        assertTrue(fetches.values().any { it is Section.SectionItemEvent.FetchEndedEvent })
        val shown = AppProcess.texts(dream.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Chip makers race to build smaller transistors", "Astronomers map a distant galaxy cluster")))
        assertFalse(shown.toString(), "Ten quiet beaches worth the detour" in shown)
    }

    private fun connect(type: Int) {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The shadow reports a connected network of the given type, with subtype 0, as the active
        // one.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
        // Broadcasting the connectivity action lets receivers re-read the network, and idling
        // delivers it.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
