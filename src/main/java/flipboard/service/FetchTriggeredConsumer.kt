/*
 * Consumer of the subscription's Disposable, which it ignores. It logs FETCH_TRIGGERED under the
 * request id and puts the section into a fetching state by posting FetchStartedEvent.
 */
package flipboard.service

import android.util.Log
import flipboard.util.Logger
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class FetchTriggeredConsumer(
  private val requestId: Long,
  private val section: Section
) : Consumer<Disposable> {
  override fun accept(disposable: Disposable) {
    val log = FeedUpdater.LOG
    if (log.isEnabled) {
      Log.d(
        if (log == Logger.MAIN) Logger.logTag else "${Logger.logTag}: ${log.name}",
        "[$requestId]     [${section.title}] FETCH_TRIGGERED"
      )
    }

    // Update to a fetching state
    section.fetchEvents.post(Section.FetchEvent.FetchStartedEvent(true))
  }
}
