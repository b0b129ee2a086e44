/*
 * Records requests passing through OkHttp into RequestLogStore for debugging, without changing
 * what the caller receives. It lets the request proceed and notes the URL from the response's
 * request. For API requests that returned a response, it stores the job id, method, status, size
 * and decoded JSON body. A failure while building the entry is written into the entry instead of
 * being thrown. An IOException from proceed is held and rethrown at the end.
 */
package flipboard.io

import android.support.v4.util.ArrayMap
import json.store.JsonHelper
import flipboard.model.RequestLogEntry
import flipboard.service.FlipboardManager
import flipboard.util.Logger
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type
import java.util.zip.GZIPInputStream
import java.util.zip.InflaterInputStream

internal object RequestLoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response? {
        val request = chain.request()

        val requestEntry = RequestLogEntry()
        requestEntry.url = request.url().toString()
        requestEntry.startTimeUTC = System.currentTimeMillis()
        var response: Response? = null
        var exception: IOException? = null
        try {
            response = chain.proceed(request)
            if (response?.request() != null && response.request().url() != null) {
                // Log the URL of the request that produced the response.
                requestEntry.url = response.request().url().toString()
            }
        } catch (e: IOException) {
            // Held rather than thrown so that the entry can still be built, and rethrown at the
            // end.
            exception = e
        }

        // Only API requests that produced a response are logged; every other call passes straight
        // through.
        if (requestEntry.isFlipboardApiRequest && response != null) {
            try {
                requestEntry.flJobId = FlipboardManager.instance.networkManager.getJobId(response)
                requestEntry.httpMethod = request.method()
                if (exception != null) {
                    requestEntry.response = ArrayMap()
                    requestEntry.response.put("exception", exception)
                } else {
                    requestEntry.statusCode = response.code()
                    // peekBody copies up to the given byte count without consuming the body, so
                    // the caller can still read the response; Int.MAX_VALUE lets it copy the whole
                    // body.
                    val peek = response.peekBody(Int.MAX_VALUE.toLong())
                    requestEntry.responseSizeBytes = peek.contentLength()
                    var inStream: InputStream? = peek.byteStream()
                    // The peeked bytes are decompressed here when the header starts with gzip or
                    // deflate in any case; other encodings are parsed as they are.
                    val contentEncoding = response.header("Content-Encoding")
                    if (contentEncoding != null) {
                        if (contentEncoding.startsWith("gzip", ignoreCase = true)) {
                            inStream = GZIPInputStream(inStream)
                        } else if (contentEncoding.startsWith("deflate", ignoreCase = true)) {
                            inStream = InflaterInputStream(inStream)
                        }
                    }
                    // updateFeed bodies are read item by item through JsonHelper.lineIterator,
                    // with each item parsed as a Map and all collected under "streamed". Other
                    // bodies are parsed as a single JSON object.
                    if (requestEntry.url.contains("updateFeed")) {
                        val iter = JsonHelper.lineIterator(inStream, Map::class.java)
                        try {
                            val list = ArrayList<Any>()
                            while (iter.hasNext()) {
                                list.add(iter.next())
                            }
                            requestEntry.response = ArrayMap()
                            requestEntry.response.put("streamed", list)
                        } catch (e: OutOfMemoryError) {
                            Logger.MAIN.error("Out of memory parsing network request response for debugging, %s", e)
                            e.printStackTrace()
                            requestEntry.response = ArrayMap()
                            requestEntry.response.put("client-side error", "out of memory while parsing for this log entry")
                        } finally {
                            // Closed on every path, including after an out-of-memory error.
                            iter.close()
                        }
                    } else {
                        requestEntry.response = JsonHelper.fromStreamType(inStream, Map::class.java as Type) as Map<String, Any>
                    }
                }
            } catch (e: Exception) {
                // Any decoding or parsing failure becomes a client-side error field, so the entry
                // is still marked finished and stored.
                e.printStackTrace()
                Logger.MAIN.debug("Request was: " + requestEntry.url)
                requestEntry.response = ArrayMap()
                requestEntry.response.put("client-side error", e.message)
            }

            requestEntry.finished = true
            RequestLogStore.log(requestEntry)
        }
        // The caller sees the same outcome it would without this interceptor: either the response
        // or the original IOException.
        if (exception != null) {
            throw exception
        } else {
            return response
        }
    }
}
