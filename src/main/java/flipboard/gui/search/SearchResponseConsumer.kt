/*
 * Handles each typeahead response. It publishes the results with their query to the search tracker
 * and switches the view to the typeahead state. It then clears the shared loading flag, which
 * tells SearchCompleteAction that results already arrived and that it should not emit an empty
 * list.
 */
package flipboard.gui.search

import flipboard.model.flapresponse.SectionSearchResponse
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class SearchResponseConsumer(private val mapper: SearchTextMapper,
                                      private val query: String,
                                      private val loading: Ref.BooleanRef
) : Consumer<SectionSearchResponse> {
    override fun accept(response: SectionSearchResponse) {
        SearchTracker.tracker.observe()
            .emit(SearchTracker.SearchAndStringPair.TypeaheadResults(response.searchResultItems, query))
        mapper.activity.setSearchState(SearchView2.SearchState.TYPEAHEAD)
        loading.element = false
    }
}
