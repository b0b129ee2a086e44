package flipboard.gui.search

import flipboard.service.Section.FetchEndedEvent
import flipboard.service.Section.FetchErrorEvent
import flipboard.service.Section.FetchEvent
import flipboard.service.Section.FetchProgressEvent
import flipboard.service.Section.ItemFetchedEvent
import io.reactivex.functions.Predicate

internal object SectionUpdatePredicate : Predicate<FetchEvent> {
    override fun test(it: FetchEvent): Boolean {
        return it is FetchProgressEvent || it is ItemFetchedEvent || it is FetchEndedEvent || it is FetchErrorEvent
    }
}
