package flipboard.service

import flipboard.model.SearchResultCategory
import flipboard.model.SearchResultStream
import io.reactivex.functions.Function

/** The categories of a section search that have results (none when the answer has no categories). */
internal object SearchCategoryFilter : Function<SearchResultStream, List<SearchResultCategory>> {
    override fun apply(searchResultStream: SearchResultStream): List<SearchResultCategory> =
        searchResultStream.stream?.filter { !it.searchResultItems.isNullOrEmpty() } ?: emptyList()
}
