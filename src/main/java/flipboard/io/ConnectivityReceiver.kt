/*
 * On each broadcast reads the active network and reports connected and wi-fi flags to the manager.
 */
package flipboard.io

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/** Passes connectivity changes (CONNECTIVITY_ACTION) on to the [NetworkManager]. */
internal class ConnectivityReceiver(private val manager: NetworkManager) : BroadcastReceiver() {
    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = connectivity?.activeNetworkInfo
        // No active network counts as not connected.
        val connected = info != null && info.isConnected
        // The !! holds because connected is true only when info is non-null.
        val wifi = connected && info!!.type == ConnectivityManager.TYPE_WIFI
        // The manager's own disconnected flag is passed back unchanged.
        manager.updateNetworkState(connected, manager.isDisconnected, wifi)
    }
}
