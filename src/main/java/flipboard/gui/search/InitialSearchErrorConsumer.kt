/*
 * Error handler for the initial search. It shows the view's error message, then tracks an
 * initial_search result with zero results, success flag 0, and the latency measured since
 * startTime.
 */
package flipboard.gui.search

import com.google.firebase.perf.metrics.Trace
import io.reactivex.functions.Consumer

internal class InitialSearchErrorConsumer<T>(private val owner: SearchView2, private val startTime: Long, private val query: String, private val source: String,
                                             private val trace: Trace?) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        owner.showErrorMessage()
        val latency = System.currentTimeMillis() - startTime
        SearchTracker.trackSearchResult(query, owner.getQuery(), 0, "initial_search", 0, source, latency, 0, trace)
    }
}
