/*
 * Reply-to-thread button entry with the feed item, its reply count and its expanded state.
 */
package flipboard.gui.comments

import flipboard.model.FeedItem

class ReplyToThreadEntry(val feedItem: FeedItem, val replyCount: Int, val isExpanded: Boolean) :
        CommentItemBase(CommentEntryType.REPLY_TO_THREAD_BUTTON)
