/*
 * Passes only SectionsChangedEvent instances, and one shared instance in the companion serves as
 * the attach listener's filter.
 */
package flipboard.gui.personal

import flipboard.service.UserEvent
import flipboard.service.SectionsChangedEvent

import io.reactivex.functions.Predicate

internal class SectionsChangedFilter<T> : Predicate<UserEvent> {
    override fun test(it: UserEvent) = it is SectionsChangedEvent

    companion object {
        val SECTIONS_CHANGED_FILTER = SectionsChangedFilter<Any?>()
    }
}
