/*
 * List entry of the comment type, holding the shown comment, the comment replied to, its feed item
 * and its position.
 */
package flipboard.gui.comments

import flipboard.model.Commentary
import flipboard.model.FeedItem

class CommentEntry(
        val displayComment: Commentary,
        val replyItem: FeedItem,
        val position: Int,
        val replyComment: Commentary)
    : CommentItemBase(CommentEntryType.COMMENT)
