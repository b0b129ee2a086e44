/*
 * Reads the mraid.js asset as UTF-8 once and caches it; the lock keeps concurrent first callers
 * from reading twice. A failed read caches an empty string, so later calls return it without
 * retrying.
 */
package flipboard.mraid

import android.content.Context
import java.io.IOException
import java.nio.charset.Charset
import okio.buffer
import okio.source

/**
 * MRAID JavaScript bridge loader
 */
object MraidScriptLoader {
    private var cachedScript: String? = null

    @Synchronized
    fun getScript(context: Context): String {
        if (cachedScript == null) {
            try {
                cachedScript = context.assets.open("mraid.js").source().buffer().use {
                    it.readString(Charset.forName("UTF-8"))
                }
            } catch (e: IOException) {
                e.printStackTrace()
                cachedScript = ""
            }

        }

        return cachedScript!!
    }
}
