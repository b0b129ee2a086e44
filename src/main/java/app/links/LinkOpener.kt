package app.links

import android.content.Context
import flipboard.model.FeedItem
import flipboard.service.Section

/** Link opening of the article web views: the app's own links open in the app (see [core.links.LinkOpener]). */
object LinkOpener {
    @JvmStatic
    fun shouldOpen(url: String?, fromUser: Boolean): Boolean = core.links.LinkOpener.canHandle(url, fromUser)

    @JvmStatic
    fun open(url: String, context: Context, section: Section?, item: FeedItem?, navFrom: String?, fromUser: Boolean,
             fallback: () -> Unit) = core.links.LinkOpener.open(url, context, section, item, navFrom, fromUser, fallback)
}
