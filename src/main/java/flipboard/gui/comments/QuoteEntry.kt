/*
 * Quote-type list entry for a feed item; its position defaults to 0 when none is given.
 */
package flipboard.gui.comments

import flipboard.model.Commentary
import flipboard.model.FeedItem

class QuoteEntry(val quote: Commentary, val replyItem: FeedItem, val position: Int = 0) :
        CommentItemBase(CommentEntryType.QUOTE)
