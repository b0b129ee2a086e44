/*
 * Wraps another request body, compressing its bytes with a default Deflater as they are written
 * while keeping the wrapped content type.
 */
package flipboard.service

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.DeflaterSink
import okio.buffer
import java.util.zip.Deflater

class GzipRequestBody(private val delegate: RequestBody) : RequestBody() {
    override fun writeTo(sink: BufferedSink) {
        val gzipSink = DeflaterSink(sink, Deflater()).buffer()
        // Closing the buffered sink flushes the last compressed bytes.
        gzipSink.use { delegate.writeTo(it) }
    }

    override fun contentType(): MediaType? {
        return delegate.contentType()
    }

    /**
     * OkHttp treats -1 as an unknown length.
     */
    override fun contentLength(): Long {
        // We don't know the compressed length in advance!
        return -1L
    }
}
