/*
 * Reacts once per fetch to the first item that arrives. The shared BooleanRef makes later items
 * no-ops. That first item logs FETCH_STARTED, stops the section waiting for items and emits a
 * progress event flagged with isLoadMore.
 */
package flipboard.service

import android.util.Log
import flipboard.model.FeedItem
import flipboard.util.Logger
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class FetchStartedConsumer<T>(
    private val isFirstFetch: Ref.BooleanRef,
    private val updateId: Long,
    private val section: Section,
    private val isLoadMore: Boolean = false
) : Consumer<FeedItem> {
    override fun accept(item: FeedItem) {
        // The ref is owned outside this consumer, so whoever created it decides when a new fetch
        // counts as first again.
        if (isFirstFetch.element) {
            isFirstFetch.element = false

            val log = FeedUpdater.instance.log
            if (log.isEnabled) {
                Log.d(
                    if (log === Logger.MAIN) Logger.logTag else Logger.logTag + ": " + log.name,
                    "[" + updateId + "]     [" + section.title + "] FETCH_STARTED"
                )
            }
            section.setWaitingForItems(false)
            section.fetchStates.accept(Section.FetchEvent.FetchProgressEvent(isLoadMore))
        }
    }
}
