package app.usage

import flipboard.io.NetworkState

/**
 * Consumer notifying the UsageManager that network is available.
 */
internal class NetworkAvailableConsumer(private val manager: AppUsageManager) : io.reactivex.functions.Consumer<NetworkState> {
    override fun accept(networkState: NetworkState?) {
        manager.networkBecameAvailable()
    }
}
