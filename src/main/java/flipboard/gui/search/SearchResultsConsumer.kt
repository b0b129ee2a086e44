/*
 * Success handler for a search request. It passes the results, the query, the source, the trace
 * and the latency since startTime to the view's forwardSearch, and then switches the view to the
 * SEARCH_RESULTS state.
 */
package flipboard.gui.search

import com.google.firebase.perf.metrics.Trace
import flipboard.model.SearchResultCategory
import io.reactivex.functions.Consumer

internal class SearchResultsConsumer<T>(private val owner: SearchView2, private val startTime: Long, private val query: String, private val source: String,
                                        private val trace: Trace?) : Consumer<List<SearchResultCategory>> {
    override fun accept(results: List<SearchResultCategory>) {
        val latency = System.currentTimeMillis() - startTime
        owner.forwardSearch(query, owner.getQuery(), latency, source, results, trace)
        owner.setSearchState(SearchView2.SearchState.SEARCH_RESULTS)
    }
}
