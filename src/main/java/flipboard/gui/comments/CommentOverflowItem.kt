package flipboard.gui.comments

import flipboard.model.CommentaryResult

/**
 * Model representing a bunch of hidden comments that should be "overflowed" under a Show More button.
 */
class CommentOverflowItem(val resultItem: CommentaryResult.Item, val count: Int) :
        CommentItemBase(CommentEntryType.COMMENT_OVERFLOW)
