/*
 * Turns an ad's HTML fragment into a full page: removes its own mraid.js script tag, then wraps
 * the rest in a head with a fixed viewport, a full-size no-overflow style and the bundled script
 * inline, and closes the body and html.
 */
package flipboard.mraid

import android.content.Context
import java.util.regex.Pattern

/**
 * Utility class for preparing html data for MRAID implementation
 */
object MraidHtmlInjector {

    fun injectMraidScript(rawHtml: String, context: Context): String {
        // Matches a script tag whose src is exactly mraid.js in matching quotes, any case, plus
        // trailing newlines; only the first match is removed.
        val removPattern = Pattern.compile("<script\\s+[^>]*\\bsrc\\s*=\\s*([\\\"\\'])mraid\\.js\\1[^>]*>\\s*</script>\\n*", Pattern.CASE_INSENSITIVE)
        val htmlMraidScript = StringBuffer(rawHtml)

        val removMatcher = removPattern.matcher(htmlMraidScript)
        if (removMatcher.find()) {
            htmlMraidScript.delete(removMatcher.start(), removMatcher.end())
        }

        val js = "<script> " + MraidScriptLoader.getScript(context) + " </script>"
        htmlMraidScript.insert(0, "<!DOCTYPE html><html><head>" + "<meta name='viewport' content='width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no' />" + " <style>\n" + "            html, body { margin:0; padding:0; width: 100%; height: 100%; overflow: hidden}\n" + "            </style> " + js + "</head><body>")

        return htmlMraidScript.append("</body></html>").toString()
    }
}
