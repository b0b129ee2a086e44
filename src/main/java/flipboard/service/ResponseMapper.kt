package flipboard.service

import io.reactivex.functions.Function
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

/** Runs a prepared API call (on the calling thread) and answers its response. */
internal object ResponseMapper : Function<Call<ResponseBody>, Response<ResponseBody>> {
    override fun apply(call: Call<ResponseBody>): Response<ResponseBody> = call.execute()
}
