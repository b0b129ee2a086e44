/*
 * Header list entry shown above the global commentary of one result item.
 */
package flipboard.gui.comments

import flipboard.model.CommentaryResult

class GlobalCommentaryHeaderEntry(val commentaryResultItem: CommentaryResult.Item) : CommentItemBase(CommentEntryType.GLOBAL_COMMENTARY_HEADER)
