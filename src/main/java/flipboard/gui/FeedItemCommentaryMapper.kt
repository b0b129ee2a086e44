package flipboard.gui

import flipboard.model.Commentary
import flipboard.model.FeedItem

internal class FeedItemCommentaryMapper : e.b.d.f<FeedItem, e.b.p<Commentary>> {
    override fun apply(feedItem: FeedItem): e.b.p<Commentary> {
        return e.b.p.b(feedItem.commentary.commentary)
    }
}
