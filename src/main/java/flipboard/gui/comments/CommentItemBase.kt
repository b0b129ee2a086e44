package flipboard.gui.comments

sealed class CommentItemBase(val item: CommentEntryType)
