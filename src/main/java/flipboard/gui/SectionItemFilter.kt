package flipboard.gui

import flipboard.service.Section
import io.reactivex.functions.Predicate

/** Passes the section events that end a fetch (the simple editorial tiles refresh then). */
internal object SectionItemFilter : Predicate<Section.FetchEvent> {
    override fun test(event: Section.FetchEvent): Boolean = event is Section.FetchEvent.FetchEndedEvent
}
