/*
 * Toggles a comment's downvote on click, clears any upvote, rewrites the vote label and reports
 * the new vote to the holder's vote listener.
 */
package flipboard.gui.comments

import android.view.View
import flipboard.model.Commentary

class DownvoteClickListener(private val holder: CommentViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        // don't allow both upvote and downvote to be active at the same time
        holder.upvoteToggle.isChecked = false
        val nextDownvoteState = !holder.downvoteToggle.isChecked
        holder.downvoteToggle.isChecked = nextDownvoteState

        // Un-checking an active downvote reports NONE, with the action name cancel_downvote.
        val vote = if (nextDownvoteState) Commentary.CommentVote.DOWN else Commentary.CommentVote.NONE
        holder.commentActionsTextView.text = holder.buildVoteLabel(vote)
        holder.onVoteListener.onVote(holder.comment, vote,
                if (nextDownvoteState) "downvote" else "cancel_downvote")
    }
}
