/*
 * Handles a more-results response for one tab. The first category's items, plus a trailing more
 * item when that category still has a moreResult, replace the page at position. The request is
 * then tracked as a successful more_results search with its latency.
 */
package flipboard.gui.search

import com.google.firebase.perf.metrics.Trace
import flipboard.model.SearchResultCategory
import io.reactivex.functions.Consumer

internal class MoreResultsConsumer<T>(private val owner: SearchView2, private val position: Int, private val count: Int, private val startTime: Long,
                                      private val trace: Trace?) : Consumer<List<SearchResultCategory>> {
    override fun accept(searchResultCategory: List<SearchResultCategory>) {
        // An empty response leaves the page unchanged, but it is still tracked below.
        if (searchResultCategory.isNotEmpty()) {
            val category = searchResultCategory[0]
            val list = owner.buildCategoryItems(category)
            if (category.moreResult != null) {
                list.add(MoreResultItem(category.category, category.categoryTitle, category.moreResult, false))
            }
            owner.updateTabPage(list, position, count)
        }
        val latency = System.currentTimeMillis() - startTime
        // Only the first category is counted, so an empty response, or one whose first category
        // has null items, records 0.
        val resultCount = searchResultCategory.firstOrNull()?.searchResultItems?.size ?: 0
        SearchTracker.trackSearchResult(owner.queryTextOf, owner.getQuery(), resultCount, "more_results", 0, "main_search", latency, 1, trace)
    }
}
