/*
 * Reads a response body through JsonHelper.lineIterator as SectionSearchResponse values and
 * collects them eagerly into a list before returning.
 */
package flipboard.service

import json.store.JsonHelper
import json.store.toList
import flipboard.model.flapresponse.SectionSearchResponse
import io.reactivex.functions.Function

internal object SearchResponseParser : Function<okhttp3.ResponseBody, List<SectionSearchResponse>> {
  override fun apply(it: okhttp3.ResponseBody): List<SectionSearchResponse> =
    JsonHelper.lineIterator(it.byteStream(), SectionSearchResponse::class.java).toList()
}
