/*
 * Overflow list entry that stands for comments hidden from view, together with the result item
 * they belong to.
 */
package flipboard.gui.comments

import flipboard.model.Commentary
import flipboard.model.CommentaryResult

class HiddenCommentsEntry(val resultItem: CommentaryResult.Item, val hiddenCommentsList: List<Commentary>) :
        CommentItemBase(CommentEntryType.HIDDEN_COMMENT_OVERFLOW)
