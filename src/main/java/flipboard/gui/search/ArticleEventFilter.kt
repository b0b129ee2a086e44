/*
 * Rx predicate that passes only SearchTracker events of the Article subtype and rejects every
 * other event.
 */
package flipboard.gui.search

import io.reactivex.functions.Predicate

internal object ArticleEventFilter : Predicate<SearchTracker.Event> {
    override fun test(event: SearchTracker.Event): Boolean {
        return event is SearchTracker.Event.Article
    }
}
