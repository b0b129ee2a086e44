package flipboard.util

import android.util.Log
import com.amazon.device.ads.f_2
import com.amazon.device.ads.i_2
import com.amazon.device.ads.m
import flipboard.service.AdManager
import io.reactivex.ObservableEmitter

class AmazonTamListener internal constructor(private val emitter: ObservableEmitter<Map<String, Any>>) : i_2 {

    override fun a(adResponse: m) {
        val params = adResponse.c()
        val log = AdManager.log
        if (log.isEnabled) {
            Log.d(if (log === Logger.main) Logger.tag else "${Logger.tag}: ${log.name}",
                    "Amazon TAM request loaded, custom parameters: ${params.entries.joinToString(transform = MapEntryToString)}")
        }
        emitter.onNext(params)
        emitter.onComplete()
    }

    override fun a(adError: f_2) {
        val log = AdManager.log
        if (log.isEnabled) {
            Log.d(if (log === Logger.main) Logger.tag else "${Logger.tag}: ${log.name}",
                    "Amazon TAM request failed, error: ${adError.b()}")
        }
        emitter.onNext(emptyMap())
        emitter.onComplete()
    }
}
