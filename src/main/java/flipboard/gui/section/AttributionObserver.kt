package flipboard.gui.section

import flipboard.model.FeedItem

/**
 * Rebuilds the subtitle (social summary) of a tablet attribution when the commentary of its item changes.
 */
internal class AttributionObserver(private val attribution: AttributionTablet) : FeedItem.CommentaryChangedObserver {
    override fun onCommentaryChanged(feedItem: FeedItem) {
        attribution.post { attribution.buildSubtitle() }
    }
}
