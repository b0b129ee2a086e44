/*
 * RxJava predicate passing only FetchEndedEvent section fetch events; the shared instance serves
 * every subscriber without allocating new ones.
 */
package flipboard.gui

import flipboard.service.Section
import io.reactivex.functions.Predicate

internal class SectionTypeFilter<T> : Predicate<Section.FetchEvent> {
    override fun test(it: Section.FetchEvent): Boolean {
        return it is Section.FetchEvent.FetchEndedEvent
    }

    companion object {
        val instance = SectionTypeFilter<Any>()
    }
}
