/*
 * Handles a tap on "Reply" in a comment's action line. It clears the composer's mention field,
 * chooses which comment the reply targets and then focuses the field with the soft keyboard shown.
 * The link is drawn gray and without an underline.
 */
package flipboard.gui.comments

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.resources.ColorResources
import app.util.DisplayUtils
import app.util.getColorCompat

/**
 * Class to define click listener for "Reply" button
 */
internal class ReplySpan(private val viewHolder: CommentViewHolder) : ClickableSpan() {

    override fun onClick(widget: View) {
        // The field is cleared first so mentions from an earlier reply are not carried over.
        viewHolder.commentaryHandler.mentionEditText?.clear()
        val clickedComment = viewHolder.comment
        val responseCommentary = viewHolder.responseCommentary
        with(viewHolder.commentaryHandler) {
            // At position 1 with a response commentary, mention the clicked comment's author
            // and make the response commentary the reply target.
            if (viewHolder.position == 1 && responseCommentary != null) {
                // If the author has no section link, the mention gets a null user id.
                mentionEditText?.addMention(clickedComment.findAuthorSectionLink()?.userID, clickedComment.authorDisplayName)
                setReplyTarget(viewHolder.replyItem, responseCommentary)
            } else {
                setReplyTarget(viewHolder.replyItem, clickedComment)
            }

            // With no mention field, the target is still set but nothing is focused and no
            // keyboard appears.
            mentionEditText?.run {
                requestFocus()
                DisplayUtils.showKeyboard(viewHolder.itemView.context, this, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        ds.color = viewHolder.context.getColorCompat(ColorResources.gray_medium)
    }
}
