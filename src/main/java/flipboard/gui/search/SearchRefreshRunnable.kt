/*
 * Rx action that posts a new Refresh event to SearchTracker's event bus each time it runs.
 */
package flipboard.gui.search

import io.reactivex.functions.Action

internal object SearchRefreshRunnable : Action {
    override fun run() {
        SearchTracker.eventBus.post(SearchTracker.Event.Refresh())
    }
}
