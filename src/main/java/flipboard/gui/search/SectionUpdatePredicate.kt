/*
 * Rx predicate that accepts only the four fetch event kinds that SectionUpdateConsumer acts on:
 * progress, item fetched, fetch ended and fetch error. Any other FetchEvent is rejected.
 */
package flipboard.gui.search

import flipboard.service.Section.FetchEvent.FetchEndedEvent
import flipboard.service.Section.FetchEvent.FetchErrorEvent
import flipboard.service.Section.FetchEvent
import flipboard.service.Section.FetchEvent.FetchProgressEvent
import flipboard.service.Section.FetchEvent.ItemFetchedEvent
import io.reactivex.functions.Predicate

internal object SectionUpdatePredicate : Predicate<FetchEvent> {
    override fun test(it: FetchEvent): Boolean {
        return it is FetchProgressEvent || it is ItemFetchedEvent || it is FetchEndedEvent || it is FetchErrorEvent
    }
}
