package flipboard.service

import io.reactivex.functions.Function
import okhttp3.Call
import okhttp3.Response

/** Runs a prepared file request (on the calling thread) and answers its response. */
internal object FileResponseMapper : Function<Call, Response> {
    override fun apply(call: Call): Response = call.execute()
}
