/*
 * Tells apart replying to a whole thread from replying to one comment.
 */
package flipboard.gui.comments

enum class CommentReplyMode {
    REPLY_TO_THREAD,
    REPLY_TO_COMMENT
}
