/*
 * Drives the swipe refresh spinner from section fetch events: it turns on when a fetch starts and
 * off on an error or end event, while progress and per-item events leave it unchanged.
 */
package flipboard.gui.section

import flipboard.gui.InterceptSwipeRefreshLayout
import flipboard.service.Section
import io.reactivex.functions.Consumer

class RefreshStateConsumer<T>(private val refreshView: InterceptSwipeRefreshLayout) : Consumer<Section.FetchEvent> {
    override fun accept(event: Section.FetchEvent) {
        when (event) {
            is Section.FetchEvent.FetchStartedEvent -> refreshView.isRefreshing = true
            is Section.FetchEvent.FetchProgressEvent -> {
            }
            is Section.FetchEvent.ItemFetchedEvent -> {
            }
            is Section.FetchEvent.FetchErrorEvent, is Section.FetchEvent.FetchEndedEvent -> refreshView.isRefreshing = false
        }
    }
}
