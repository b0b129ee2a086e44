/*
 * Failure handler for a third-party search on one tab. It shows the error message, enables search
 * again, and replaces the tab's rows with a single empty-state row. It then tracks a
 * third_party_search attempt with zero results, success flag 0 and its latency.
 */
package flipboard.gui.search

import com.google.firebase.perf.metrics.Trace
import io.reactivex.functions.Consumer

internal class ThirdPartySearchErrorConsumer<T>(private val owner: SearchView2, private val position: Int, private val startTime: Long, private val trace: Trace?) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        owner.showErrorMessage()
        owner.setSearchEnabled(true)
        owner.setTabItems(position, listOf(EmptyStateItem()))
        val latency = System.currentTimeMillis() - startTime
        SearchTracker.trackSearchResult(owner.queryTextOf, owner.getQuery(), 0, "third_party_search", 0, "main_search", latency, 0, trace)
    }
}
