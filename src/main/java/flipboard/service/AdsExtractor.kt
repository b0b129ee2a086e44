package flipboard.service

import flipboard.model.Ad
import flipboard.model.FlintObject
import io.reactivex.Observable
import io.reactivex.functions.Function

/** The ads of an ad query answer. */
internal object AdsExtractor : Function<FlintObject, Observable<List<Ad>>> {
    override fun apply(result: FlintObject): Observable<List<Ad>> = Observable.just(result.ads)
}
