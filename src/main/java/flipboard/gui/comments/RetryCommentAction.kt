package flipboard.gui.comments

/**
 * Shows the comment options for the given holder.
 */
internal class RetryCommentAction(private val manager: CommentsAdapter, private val holder: CommentViewHolder) : () -> Unit {
    override fun invoke() {
        manager.showCommentOptions(holder)
    }
}
