package core.util

import app.util.DisplayUtils

object AndroidUtil {
    /** The web URLs found in [text], in order, searching from [startIndex]. */
    fun getUrlsFromText(text: CharSequence, startIndex: Int): List<String> =
            DisplayUtils.findLinks(text.toString(), startIndex)
}
