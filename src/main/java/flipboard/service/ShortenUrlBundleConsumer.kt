/*
 * Stores the shortened URL in the extras under the reference-link key, but only when the response
 * succeeded and extras is non-null.
 */
package flipboard.service

import android.os.Bundle
import flipboard.model.flapresponse.ShortenURLResponse
import io.reactivex.functions.Consumer

internal class ShortenUrlBundleConsumer(private val extras: Bundle?) : Consumer<ShortenURLResponse> {
  override fun accept(response: ShortenURLResponse) {
    if (response.success) {
      extras?.putString("flipboard.extra.reference.link", response.result)
    }
  }
}
