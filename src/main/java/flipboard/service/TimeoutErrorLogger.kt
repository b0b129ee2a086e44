package flipboard.service

import flipboard.util.Logger
import io.reactivex.Observable
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import retrofit2.Response

/** Passes a static file's response on; a gateway or request timeout answer is logged. */
internal object TimeoutErrorLogger : Function<Response<ResponseBody>, Observable<Response<ResponseBody>>> {
    override fun apply(response: Response<ResponseBody>): Observable<Response<ResponseBody>> {
        if (response.code() == 408 || response.code() == 504) {
            Logger.MAIN.warn("static file request timed out: %s", response.raw().request().url())
        }
        return Observable.just(response)
    }
}
