/*
 * Predicate that passes only NetworkAvailable states; it holds no state, so the single shared
 * INSTANCE serves every caller.
 */
package flipboard.gui.section.item

import io.reactivex.functions.Predicate
import flipboard.io.NetworkAvailable
import flipboard.io.NetworkState

private class ContentEventFilter : Predicate<NetworkState> {
    override fun test(it: NetworkState) = it is NetworkAvailable

    companion object {
        val INSTANCE = ContentEventFilter()
    }
}
