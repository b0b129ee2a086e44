/*
 * Takes a Disposable and ignores it. It logs the sequence and section title when FeedUpdater's
 * logger is enabled, then emits FetchStartedEvent(false) on the section's fetchStates.
 */
package flipboard.service

import android.util.Log
import flipboard.util.Logger
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class FetchTriggerLogger(
        private val sequence: Long, private val section: Section
) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        val logger = FeedUpdater.log
        if (logger.isEnabled) {
            Log.d(if (logger == Logger.MAIN) Logger.logTag else Logger.logTag + ": " + logger.name,
                    "[" + sequence + "]     [" + section.title + "] FETCH_TRIGGERED")
        }
        section.fetchStates.emit(Section.FetchEvent.FetchStartedEvent(false))
    }
}
