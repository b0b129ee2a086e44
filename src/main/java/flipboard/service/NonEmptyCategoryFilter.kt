/*
 * Drops search categories whose item list is null or empty, and a null stream yields null.
 * Example: categories holding [a], [] and null keep only the first.
 */
package flipboard.service

import flipboard.model.SearchResultCategory
import flipboard.model.SearchResultStream
import io.reactivex.functions.Function

internal object NonEmptyCategoryFilter : Function<SearchResultStream, List<SearchResultCategory>?> {
  override fun apply(searchResultStream: SearchResultStream) =
          searchResultStream.stream?.filter { it.searchResultItems != null && it.searchResultItems.isNotEmpty() }
}
