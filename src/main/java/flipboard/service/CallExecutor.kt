/*
 * Runs an OkHttp call synchronously as a reactive mapping function and returns its response. An
 * IOException is printed and rethrown wrapped in a RuntimeException, so the error reaches the
 * stream as an unchecked failure.
 */
package flipboard.service

import io.reactivex.functions.Function
import okhttp3.Call
import okhttp3.Response
import java.io.IOException

internal object CallExecutor : Function<Call, Response> {
    override fun apply(call: Call): Response {
        try {
            return call.execute()
        } catch (e: IOException) {
            e.printStackTrace()
            throw RuntimeException(e)
        }

    }

}
