/*
 * Toggles a comment's upvote on click, clears any downvote, rewrites the vote label and reports
 * the new vote to the holder's vote listener.
 */
package flipboard.gui.comments

import android.view.View
import flipboard.model.Commentary

class UpvoteClickListener(private val holder: CommentViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        // don't allow both upvote and downvote to be active at the same time
        holder.downvoteToggle.isChecked = false
        val nextUpvoteState = !holder.upvoteToggle.isChecked
        holder.upvoteToggle.isChecked = nextUpvoteState

        // Un-checking an active upvote reports NONE, with the action name cancel_upvote.
        val vote = if (nextUpvoteState) Commentary.CommentVote.UP else Commentary.CommentVote.NONE
        holder.commentActionsTextView.text = holder.buildVoteLabel(vote)
        holder.onVoteListener.onVote(holder.comment, vote,
                if (nextUpvoteState) "upvote" else "cancel_upvote")
    }
}
