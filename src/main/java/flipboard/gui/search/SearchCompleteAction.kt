/*
 * Runs when a typeahead request ends, whether it completed, failed or was disposed, and always
 * hides the spinner.
 */
package flipboard.gui.search

import android.view.View
import io.reactivex.functions.Action
import kotlin.jvm.internal.Ref

internal class SearchCompleteAction(private val mapper: SearchTextMapper,
                                    private val loading: Ref.BooleanRef,
                                    private val query: String) : Action {
    override fun run() {
        // The flag is still true only when no response arrived, so an empty result list is emitted
        // and the typeahead state is shown anyway.
        if (loading.element) {
            SearchTracker.tracker.observe().emit(SearchTracker.SearchAndStringPair.TypeaheadResults(listOf(), query))
            mapper.activity.setSearchState(SearchView2.SearchState.TYPEAHEAD)
        }
        mapper.activity.spinner.visibility = View.GONE
    }
}
