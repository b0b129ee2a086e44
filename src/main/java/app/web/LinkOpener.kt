package app.web

import android.content.Context
import flipboard.model.FeedItem
import flipboard.service.Section

/** Link opening of the web chrome clients (pop-up windows): see [core.links.LinkOpener]. */
object LinkOpener {
    @JvmStatic
    fun openLink(url: String, context: Context, section: Section?, item: FeedItem?, navFrom: String?, fromUser: Boolean,
                 fallback: () -> Unit) = core.links.LinkOpener.open(url, context, section, item, navFrom, fromUser, fallback)
}
