/*
 * Passes only fetch events whose isTerminal flag is false and drops the terminal ones.
 */
package flipboard.gui.board

import flipboard.service.Section.FetchEvent
import io.reactivex.functions.Predicate

private object SectionRefreshFilter: Predicate<FetchEvent> {
    override fun test(event: FetchEvent): Boolean {
        return !event.isTerminal
    }
}
