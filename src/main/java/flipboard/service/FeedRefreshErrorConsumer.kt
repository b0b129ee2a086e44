/*
 * Handles the error end of a feed refresh stream. With no network it only logs that fact.
 * Otherwise it logs the exception and may report it. Either way it then closes the update the same
 * way: it posts EXCEPTION and END_UPDATE to the section, emits a fetch error event and marks the
 * listener finished.
 */
package flipboard.service

import android.util.Log
import flipboard.util.reportException
import flipboard.util.Logger
import io.reactivex.functions.Consumer

internal class FeedRefreshErrorConsumer<T>(
    private val startTime: Long,
    private val section: Section,
    private val wasAutoRefresh: Boolean,
    private val limit: Int,
    private val updateId: String?,
    private val sectionUpdateIds: String,
    private val listener: UpdateListener,
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // An offline failure is expected, so it is only logged and never reported.
        if (!FlipboardManager.instance.networkManager.isNetworkAvailable) {
            val log = FeedUpdater.instance.log
            if (log.isEnabled) {
                // The main logger writes under the bare tag, and any other logger appends its
                // name, as in "tag: name".
                Log.d(
                    if (log === Logger.MAIN) Logger.logTag else Logger.logTag + ": " + log.name,
                    "[" + startTime + "]     [" + section.title + "] NETWORK UNAVAILABLE" +
                            " (connected=" + FlipboardManager.instance.networkManager.isConnected +
                            ", paused=" + FlipboardManager.instance.networkManager.isPaused + ")"
                )
            }
        } else {
            val log = FeedUpdater.instance.log
            if (log.isEnabled) {
                Log.d(
                    if (log === Logger.MAIN) Logger.logTag else Logger.logTag + ": " + log.name,
                    "[" + startTime + "]     [" + section.title + "] EXCEPTION",
                    throwable
                )
            }
            // network errors are only reported when the config asks for it
            val configSetting = ConfigProvider.getConfigSetting()
            val logBelowErrors = configSetting.LogUpdateFeedFailuresCausedByNetworkErrors
            // For example, with the config flag false, an error that isFeedNetworkError classifies
            // as a network error is skipped, while any other error is reported; with the flag
            // true, every error reaches here and is reported.
            if (logBelowErrors || !FeedUpdater.instance.isNetworkError(throwable)) {
                // Wrapping the throwable keeps the original cause and attaches the refresh
                // parameters as context for the report.
                reportException(
                    IllegalStateException("Feed refresh failed", throwable),
                    "wasAutoRefresh=$wasAutoRefresh\n" +
                            "limit=$limit\n" +
                            "sectionId=${section.remoteId}\n" +
                            "updateId=$updateId\n" +
                            "sectionUpdateIds=$sectionUpdateIds"
                )
            }
        }
        // These steps run on both branches, so observers see the update end even when nothing was
        // reported.
        section.postMessage(Section.SectionMessage.EXCEPTION, throwable)
        section.postMessage(Section.SectionMessage.END_UPDATE, true)
        section.fetchStates.accept(Section.FetchEvent.FetchErrorEvent(false, throwable))
        // Set last, after the section has been told about the failure.
        listener.isFinished = true
    }
}
