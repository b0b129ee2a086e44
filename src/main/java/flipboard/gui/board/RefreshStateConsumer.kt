/*
 * Mirrors section fetch events on a swipe-refresh spinner: the spinner turns on when a fetch
 * starts and off when it ends or fails.
 */
package flipboard.gui.board

import flipboard.gui.InterceptSwipeRefreshLayout
import flipboard.service.Section.FetchEvent
import io.reactivex.functions.Consumer

internal class RefreshStateConsumer(val refreshLayout: InterceptSwipeRefreshLayout): Consumer<FetchEvent> {
    override fun accept(event: FetchEvent) {
        // Progress and per-item events leave the spinner as it is. Because this when is a
        // statement, any other event type has no effect.
        when(event) {
            is FetchEvent.FetchStartedEvent -> refreshLayout.setRefreshing(true)
            is FetchEvent.FetchProgressEvent,
            is FetchEvent.ItemFetchedEvent -> { /* noop */ }
            is FetchEvent.FetchEndedEvent,
            is FetchEvent.FetchErrorEvent -> refreshLayout.setRefreshing(false)
        }
    }
}
