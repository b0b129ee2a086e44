/*
 * List entry that marks thread overflow; it carries only a count.
 */
package flipboard.gui.comments

class ThreadOverflowEntry(val count: Int) : CommentItemBase(CommentEntryType.THREAD_OVERFLOW)
