/*
 * Wraps the response source to count bytes as they are read. After every read it reports bytesRead
 * / contentLength to the decoder's listener, if one is set.
 */
package flipboard.util

import okhttp3.ResponseBody
import okio.Buffer
import okio.ForwardingSource
import okio.Source

class ProgressSource internal constructor(
    private val parent: MovieDecoder,
    private val response: ResponseBody,
    delegate: Source
) : ForwardingSource(delegate) {
    private var bytesRead = 0L

    override fun read(sink: Buffer, byteCount: Long): Long {
        val read = super.read(sink, byteCount)
        // A read of -1 marks end of stream and adds nothing. For example, 512 of 2,048 bytes read
        // reports 0.25.
        bytesRead += if (read != -1L) read else 0L
        val listener = parent.listener
        if (listener != null) {
            listener.setProgress(bytesRead.toFloat() / response.contentLength())
        }
        return read
    }
}
