/*
 * Bridges an Amazon TAM ad callback into an RxJava emitter. Success and failure each emit exactly
 * one parameter map and then complete, so a subscriber gets a value either way and the stream
 * never ends in an error from here.
 */
package flipboard.util

import android.util.Log
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdResponse
import flipboard.service.MetricsTracker
import io.reactivex.ObservableEmitter

class AmazonTamListener internal constructor(private val emitter: ObservableEmitter<Map<String, Any>>) : DTBAdCallback {

    override fun onSuccess(adResponse: DTBAdResponse) {
        val params = adResponse.defaultDisplayAdsRequestCustomParams
        val log = MetricsTracker.log
        if (log.isEnabled) {
            // The tag is the bare logger tag for the main logger, otherwise that tag plus the
            // logger's name; the message string is built only while logging is enabled.
            Log.d(if (log === Logger.MAIN) Logger.logTag else "${Logger.logTag}: ${log.name}",
                    "Amazon TAM request loaded, custom parameters: ${params.entries.joinToString(transform = MapEntryToString)}")
        }
        emitter.onNext(params)
        emitter.onComplete()
    }

    override fun onFailure(adError: AdError) {
        val log = MetricsTracker.log
        if (log.isEnabled) {
            Log.d(if (log === Logger.MAIN) Logger.logTag else "${Logger.logTag}: ${log.name}",
                    "Amazon TAM request failed, error: ${adError.message}")
        }
        // Failure is reported as an empty parameter map, not through onError.
        emitter.onNext(emptyMap())
        emitter.onComplete()
    }
}
