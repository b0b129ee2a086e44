package app.usage

import flipboard.io.NetworkAvailable
import flipboard.io.NetworkState

/**
 * Lets through only the states that report an available network.
 */
internal object NetworkAvailableFilter : io.reactivex.functions.Predicate<NetworkState> {
    override fun test(networkState: NetworkState): Boolean = networkState is NetworkAvailable
}
