package flipboard.util

import com.amazon.device.ads.l
import com.amazon.device.ads.n
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Requests Amazon TAM custom ad parameters for a 300x250 slot.
 */
internal object AmazonTamSource: ObservableOnSubscribe<Map<String, Any>> {

    override fun subscribe(emitter: ObservableEmitter<Map<String, Any>>) {
        val tamAdRequest = l()
        tamAdRequest.a(n(300, 250, "YOUR_AMAZON_SLOT_UUID"))
        tamAdRequest.a(AmazonTamListener(emitter))
    }
}
