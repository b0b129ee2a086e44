package flipboard.service

import flipboard.model.FlintObject
import io.reactivex.functions.Function

/** Fails an ad query answer that has no ads (the request then ends without placing one). */
internal object AdsPresenceCheck2 : Function<FlintObject, FlintObject> {
    override fun apply(result: FlintObject): FlintObject {
        if (result.ads.isNullOrEmpty()) {
            throw RuntimeException("No ad key in result object")
        }
        return result
    }
}
