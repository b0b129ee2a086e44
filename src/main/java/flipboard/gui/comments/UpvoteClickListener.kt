package flipboard.gui.comments

import android.view.View
import flipboard.model.Commentary

class UpvoteClickListener(private val holder: CommentViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        // don't allow both upvote and downvote to be active at the same time
        CommentViewHolder.peekDownvoteToggle(holder).isChecked = false
        val nextUpvoteState = !CommentViewHolder.peekUpvoteToggle(holder).isChecked
        CommentViewHolder.peekUpvoteToggle(holder).isChecked = nextUpvoteState

        val vote = if (nextUpvoteState) Commentary.CommentVote.UP else Commentary.CommentVote.NONE
        CommentViewHolder.peekCommentActionsTextView(holder).text = CommentViewHolder.peekVoteLabel(holder, vote)
        CommentViewHolder.peekOnVoteListener(holder).onVote(holder.comment, vote,
                if (nextUpvoteState) "upvote" else "cancel_upvote")
    }
}
