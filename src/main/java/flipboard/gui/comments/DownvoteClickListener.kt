package flipboard.gui.comments

import android.view.View
import flipboard.model.Commentary

class DownvoteClickListener(private val holder: CommentViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        // don't allow both upvote and downvote to be active at the same time
        CommentViewHolder.peekUpvoteToggle(holder).isChecked = false
        val nextDownvoteState = !CommentViewHolder.peekDownvoteToggle(holder).isChecked
        CommentViewHolder.peekDownvoteToggle(holder).isChecked = nextDownvoteState

        val vote = if (nextDownvoteState) Commentary.CommentVote.DOWN else Commentary.CommentVote.NONE
        CommentViewHolder.peekCommentActionsTextView(holder).text = CommentViewHolder.peekVoteLabel(holder, vote)
        CommentViewHolder.peekOnVoteListener(holder).onVote(holder.comment, vote,
                if (nextDownvoteState) "downvote" else "cancel_downvote")
    }
}
