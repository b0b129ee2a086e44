package flipboard.service

import app.json.JsonSerializationWrapper
import app.json.toList
import flipboard.model.flapresponse.SectionSearchResponse
import io.reactivex.functions.Function

internal object SearchResponseParser : Function<g.U, List<SectionSearchResponse>> {
  override fun apply(it: g.U): List<SectionSearchResponse> =
    JsonSerializationWrapper.lineIterator(it.a(), SectionSearchResponse::class.java).toList()
}
