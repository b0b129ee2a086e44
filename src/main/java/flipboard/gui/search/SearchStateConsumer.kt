/*
 * Consumer that makes its SearchController refresh on every SearchTracker event, whatever the
 * event contains.
 */
package flipboard.gui.search

import io.reactivex.functions.Consumer

internal class SearchStateConsumer<T>(private val owner: SearchController) : Consumer<SearchTracker.Event> {
    override fun accept(event: SearchTracker.Event) {
        owner.refresh()
    }
}
