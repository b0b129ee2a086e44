package flipboard.io

/** What [NetworkManager.observeConnectivity] emits when connectivity or the mobile data setting changes. */
sealed class NetworkState

/** Networking is allowed and not paused; [isWifi] tells whether the device is on a wi-fi. */
class NetworkAvailable(val isWifi: Boolean) : NetworkState()

/** Networking is disabled, paused or not possible. */
class NetworkUnavailable : NetworkState()
