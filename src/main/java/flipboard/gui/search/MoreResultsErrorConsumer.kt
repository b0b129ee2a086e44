/*
 * Failure handler for a more-results request. It shows the view's error message and tracks a
 * more_results attempt with zero results, success flag 0 and the elapsed latency.
 */
package flipboard.gui.search

import com.google.firebase.perf.metrics.Trace
import io.reactivex.functions.Consumer

internal class MoreResultsErrorConsumer<T>(private val owner: SearchView2, private val startTime: Long, private val trace: Trace?) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        owner.showErrorMessage()
        val latency = System.currentTimeMillis() - startTime
        SearchTracker.trackSearchResult(owner.queryTextOf, owner.getQuery(), 0, "more_results", 0, "main_search", latency, 0, trace)
    }
}
