/*
 * Routes a choice from the comment options dialog to an action by comparing the clicked index with
 * the four option indices given at construction. Flagging goes through SocialActions with a
 * callback that blocks the author afterwards. Removal first asks for confirmation in a second
 * dialog. Blocking and copying act at once, through the adapter and the clipboard.
 */
package flipboard.gui.comments

import android.support.v4.app.DialogFragment
import app.resources.StringIds
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.BaseDialogListener
import flipboard.gui.dialog.ListDialogFragment
import flipboard.util.SocialActions
import app.util.DisplayUtils

class CommentOptionsListener(val manager: CommentsAdapter, private val optionFlag: Int, val holder: CommentViewHolder, val activity: FlipboardActivity,
        private val optionRemove: Int, private val optionBlockUser: Int, private val optionCopy: Int) : BaseDialogListener() {

    /**
     * The if-else chain checks flag, remove, block and copy in that order, so an index that
     * matches none of them does nothing.
     */
    override fun onClick(clickedDialog: DialogFragment, which: Int) {
        if (which == optionFlag) {
            SocialActions.flagComment(holder.comment, manager.section, manager.feedItem, activity.supportFragmentManager, CommentRefreshCallback(this), manager.commentsView)
        } else if (which == optionRemove) {
            val removeFragment = ListDialogFragment().apply {
                setTitleRes(StringIds.are_you_sure)
                setMessageRes(StringIds.remove_comment_alert_message)
                setPositiveText(StringIds.remove_button)
                setNegativeText(StringIds.cancel_button)
                setListener(RemoveCommentConfirmListener(this@CommentOptionsListener))
            }
            removeFragment.show(activity.supportFragmentManager, "remove_comment")
        } else if (which == optionBlockUser) {
            manager.blockUser(holder.comment)
        } else if (which == optionCopy) {
            DisplayUtils.copyToClipboard(manager.commentsView.context, holder.comment.text)
        }
    }
}
