package core.util

import android.content.Context
import android.net.Uri
import flipboard.service.FlipboardUrlHandler

/** Hands a URL of one of the app's own schemes to the app's URL handler. */
object UrlHandler {
    fun handleUrl(context: Context, uri: Uri): Boolean = FlipboardUrlHandler.handleUri(context, uri, null, null)
}
