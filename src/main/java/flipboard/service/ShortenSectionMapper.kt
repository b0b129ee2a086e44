/*
 * Maps a shorten-section response to a (result, permalink) pair. An unsuccessful response throws
 * with the server's error message, which RxJava delivers as an error.
 */
package flipboard.service

import flipboard.model.flapresponse.ShortenSectionResponse
import io.reactivex.functions.Function

internal object ShortenSectionMapper : Function<ShortenSectionResponse, Pair<String, String>> {
  override fun apply(response: ShortenSectionResponse): Pair<String, String> {
    if (!response.success) {
      throw RuntimeException(response.errormessage)
    }
    return response.result to response.permalink
  }
}
