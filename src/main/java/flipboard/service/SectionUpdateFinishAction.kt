package flipboard.service

import io.reactivex.functions.Action

/**
 * Runs when a section update completes. Unless the listener has already finished, posts the end
 * of update to the section and a fetch-ended event.
 */
internal class SectionUpdateFinishAction(
    private val section: Section,
    private val listener: UpdateListener
) : Action {
    override fun run() {
        section.clearFetchState()
        section.setFetching(false)
        if (!listener.isFinished) {
            section.postMessage(Section.SectionMessage.END_UPDATE, true)
            section.fetchStates.accept(Section.FetchEvent.FetchEndedEvent(false))
            listener.isFinished = true
        }
    }
}
