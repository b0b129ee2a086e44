/*
 * Sealed root for comment list entries, each tagged with an entry type.
 */
package flipboard.gui.comments

sealed class CommentItemBase(val type: CommentEntryType)
