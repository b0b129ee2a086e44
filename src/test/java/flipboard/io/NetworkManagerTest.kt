/*
 * Builds a NetworkManager on its own shared-preferences file. connect() sets the active network,
 * or none for null, and sends the connectivity broadcast. The test then checks the manager's flags
 * as the network goes from Wi-Fi to mobile, then to mobile data disabled, then to no network, and
 * checks that the observed states end in NetworkUnavailable.
 */
package flipboard.io

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** Job 11: the connectivity broadcast and the mobile data setting decide what the app may load. */
@RunWith(RobolectricTestRunner::class)
class NetworkManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("network_test", Context.MODE_PRIVATE)
    private val manager = NetworkManager(prefs, {}, { false }, emptyList(), emptyList(), context)

    /**
     * A null type clears the active network, as when the device is offline.
     */
    private fun connect(type: Int?) {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(type?.let {
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED)
        })
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Idling the main looper delivers the broadcast to its receiver before the caller's
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun connectivityBroadcastAndMobileDataSettingGateNetworking() {
        // The test observer records every state emitted from here on.
        val states = manager.observeConnectivity.test()
        // Before any broadcast, the mobile data setting reads "ondemand_video_only".
        assertEquals("ondemand_video_only", manager.networkType)

        connect(ConnectivityManager.TYPE_WIFI)
        assertTrue(manager.isWifiConnected)
        assertFalse(manager.isVideoOnlyMode)

        // On mobile with that setting, only video is held back, so networking stays allowed.
        connect(ConnectivityManager.TYPE_MOBILE)
        assertFalse(manager.isWifiConnected)
        assertTrue(manager.isVideoOnlyMode)
        assertTrue(manager.isNetworkingAllowed)
        assertFalse(manager.isRestricted) // only videos wait: the app's own sync (user state, widgets) goes on

        // Turning mobile data off is also written to the preferences under "mobile_data".
        manager.setMobileDataSetting("disabled")
        assertFalse(manager.isNetworkingAllowed)
        assertTrue(manager.shouldPreferCache)
        assertTrue(manager.isRestricted)
        assertEquals("disabled", prefs.getString("mobile_data", null))

        connect(null)
        assertFalse(manager.isNetworkingEnabled)
        // Only the last state emitted is checked, after the network was cleared.
        assertTrue(states.values().last() is NetworkUnavailable)
    }
}
