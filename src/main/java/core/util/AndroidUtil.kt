package core.util

import android.util.Patterns

object AndroidUtil {
    /** The web URLs found in [text], in order, searching from [startIndex]. */
    fun getUrlsFromText(text: CharSequence, startIndex: Int): List<String> {
        val urls = mutableListOf<String>()
        val matcher = Patterns.WEB_URL.matcher(text)
        var from = startIndex
        while (from < text.length && matcher.find(from)) {
            urls.add(matcher.group())
            from = matcher.end()
        }
        return urls
    }
}
