package flipboard.service

import flipboard.model.LengthenURLResponse
import flipboard.util.logHandledException
import io.reactivex.functions.Function
import java.util.concurrent.TimeoutException

/** A lengthen request that failed or timed out answers an empty (unsuccessful) response; a timeout is logged. */
internal object LengthenTimeoutErrorHandler : Function<Throwable, LengthenURLResponse> {
    override fun apply(e: Throwable): LengthenURLResponse {
        if (e is TimeoutException) {
            e.logHandledException()
        }
        return LengthenURLResponse()
    }
}
