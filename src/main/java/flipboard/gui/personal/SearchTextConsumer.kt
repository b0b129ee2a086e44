/*
 * Reapplies the TocView's current filter and sort order each time new search text arrives.
 */
package flipboard.gui.personal

import io.reactivex.functions.Consumer

internal class SearchTextConsumer(private val owner: TocView) : Consumer<CharSequence> {
    override fun accept(query: CharSequence) {
        owner.applyFilter(owner.model.filter, query, owner.model.sortOrder, true)
    }
}
