package core.links

import android.content.Context
import android.net.Uri
import flipboard.model.FeedItem
import flipboard.service.FlipboardUrlHandler
import flipboard.service.Section

/**
 * Opens links that the app itself handles (its own scheme and its web links: sections, profiles, magazines ...)
 * inside the app instead of in a web view.
 */
object LinkOpener {
    private val APP_SCHEMES = setOf("flipboard", "flipboard-internal")
    private val APP_HOSTS = setOf("flipboard.com", "www.flipboard.com", "flip.it")

    /** True if [url] is one of the app's own links. [fromUser]: the link was tapped (not a redirect). */
    @JvmStatic
    fun canHandle(url: String?, fromUser: Boolean): Boolean {
        val uri = url?.let { Uri.parse(it) } ?: return false
        val scheme = uri.scheme?.lowercase() ?: return false
        return scheme in APP_SCHEMES || (fromUser || scheme == "https") && uri.host?.lowercase() in APP_HOSTS
    }

    /**
     * Opens [url] in the app; if the app's URL handler does not take it, [fallback] opens it the ordinary way
     * (web view, ad detail ...).
     */
    @JvmStatic
    fun open(url: String, context: Context, section: Section?, item: FeedItem?, navFrom: String?, fromUser: Boolean,
             fallback: () -> Unit) {
        val handled = canHandle(url, fromUser) && FlipboardUrlHandler.handleUri(context, Uri.parse(url), navFrom, null)
        if (!handled) {
            fallback()
        }
    }
}
