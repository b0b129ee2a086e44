/*
 * Action run when a load-more request ends: it clears the section's loading state, removes
 * duplicate sections from the user session and logs, then reports completion if it has not been
 * reported yet.
 */
package flipboard.service

import android.util.Log
import flipboard.util.Logger
import io.reactivex.functions.Action

internal class LoadMoreEndAction(
  private val section: Section,
  private val sectionSync: UserSession,
  private val requestId: Long,
  private val completion: UpdateListener
) : Action {
  override fun run() {
    // finishLoading and the flag reset run before the completion check, so they happen even when
    // the update was already reported.
    section.finishLoading()
    section.isLoadingRequested = false

    sectionSync.removeDuplicateSections()

    val log = FeedUpdater.LOG
    if (log.isEnabled) {
      Log.d(
        if (log == Logger.MAIN) Logger.logTag else "${Logger.logTag}: ${log.name}",
        "[$requestId] << LOAD-MORE END (section load-more completed!)"
      )
    }

    // Only move to the fetched state if the update hasn't been completed already
    if (!completion.isUpdated()) {
      section.postMessage(Section.SectionMessage.END_UPDATE, false)
      section.fetchEvents.post(Section.FetchEvent.FetchEndedEvent(true))
      completion.onUpdate(true)
    }
  }
}
