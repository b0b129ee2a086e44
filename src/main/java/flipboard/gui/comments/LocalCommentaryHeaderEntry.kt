/*
 * Header list entry for local commentary on a feed item; its section may be null.
 */
package flipboard.gui.comments

import flipboard.model.FeedItem
import flipboard.service.Section

class LocalCommentaryHeaderEntry(val section: Section?, val item: FeedItem) :
        CommentItemBase(CommentEntryType.LOCAL_COMMENTARY_HEADER)
