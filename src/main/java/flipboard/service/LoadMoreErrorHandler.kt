/*
 * Handles a failed load-more request by logging it when the feed updater's logger is enabled and
 * reporting it as a handled exception only when the device is online and config does not suppress
 * it as a network error. Whatever the cause, it then posts an exception message, an end-update
 * message and a fetch error event to the section, in that order, and finally calls the completion
 * listener with true.
 */
package flipboard.service

import android.util.Log
import flipboard.util.Logger
import flipboard.util.logHandledException
import io.reactivex.functions.Consumer

/**
 * A [Consumer] for a load-more [Throwable].
 *
 * Reports the failure unless the network is unavailable or the error is a network error that should
 * not be reported, then posts the error state to the section.
 */
internal class LoadMoreErrorHandler(
  private val requestId: Long,
  private val section: Section,
  private val limit: Int,
  private val pageKey: String?,
  private val completion: UpdateListener
) : Consumer<Throwable> {
  override fun accept(e: Throwable) {
    // When offline, the failure is only logged and never reported.
    if (!FlipboardManager.instance.networkManager2.isOnline) {
      val log = FeedUpdater.LOG
      if (log.isEnabled) {
        Log.d(
          if (log == Logger.MAIN) Logger.logTag else "${Logger.logTag}: ${log.name}",
          "[$requestId]     [${section.title}] NETWORK UNAVAILABLE (connected=${FlipboardManager.instance.networkManager2.isConnected}, paused=${FlipboardManager.instance.networkManager2.isPaused})"
        )
      }
    } else {
      val log = FeedUpdater.LOG
      if (log.isEnabled) {
        // The main logger uses the bare tag, and any other logger appends its name.
        val tag = if (log == Logger.MAIN) Logger.logTag else "${Logger.logTag}: ${log.name}"
        Log.d(tag, "[$requestId]     [${section.title}] EXCEPTION", e)
      }
      // Because of short-circuiting, handleNetworkError runs only when the config setting is
      // false, and reporting is skipped only if it then returns true.
      val isIgnoredNetworkError =
        !ConfigProvider.getConfigSetting().LogUpdateFeedFailuresCausedByNetworkErrors && FeedUpdater.handleNetworkError(e)
      if (!isIgnoredNetworkError) {
        IllegalStateException("Feed load-more failed", e)
          .logHandledException("limit=$limit\npageKey=$pageKey\nsectionId=${section.remoteId}")
      }
    }

    // Both branches reach these posts, so the section always ends its update.
    section.postMessage(Section.SectionMessage.EXCEPTION, e)
    section.postMessage(Section.SectionMessage.END_UPDATE, false)
    section.fetchEvents.post(Section.FetchEvent.FetchErrorEvent(true, e))
    completion.onUpdate(true)
  }
}
