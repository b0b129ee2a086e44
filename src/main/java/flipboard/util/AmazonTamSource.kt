/*
 * Each subscription starts a fresh TAM ad request, and its own listener delivers the one result to
 * that subscriber's emitter, so nothing is shared or cached between subscriptions.
 */
package flipboard.util

import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdSize
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Requests Amazon TAM custom ad parameters for a 300x250 slot.
 */
internal object AmazonTamSource: ObservableOnSubscribe<Map<String, Any>> {

    override fun subscribe(emitter: ObservableEmitter<Map<String, Any>>) {
        val tamAdRequest = DTBAdRequest()
        tamAdRequest.setSizes(DTBAdSize(300, 250, "YOUR_AMAZON_SLOT_UUID"))
        tamAdRequest.loadAd(AmazonTamListener(emitter))
    }
}
