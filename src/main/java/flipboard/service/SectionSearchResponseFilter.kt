package flipboard.service

import flipboard.model.flapresponse.SectionSearchResponse
import io.reactivex.functions.Predicate

/** Keeps the search responses of one type that have results. */
internal object SectionSearchResponseFilter : Predicate<SectionSearchResponse> {
    override fun test(response: SectionSearchResponse): Boolean = !response.searchResultItems.isNullOrEmpty()
}
