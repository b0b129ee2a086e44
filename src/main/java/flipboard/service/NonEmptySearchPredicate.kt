/*
 * Predicate that is true only for search responses whose result item list is non-null and has at
 * least one entry.
 */
package flipboard.service

import flipboard.model.flapresponse.SectionSearchResponse
import io.reactivex.functions.Predicate

internal object NonEmptySearchPredicate : Predicate<SectionSearchResponse> {
  override fun test(sectionSearchResponse: SectionSearchResponse) = !sectionSearchResponse.searchResultItems.isNullOrEmpty()
}
