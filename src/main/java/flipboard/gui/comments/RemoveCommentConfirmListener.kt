/*
 * Removes the comment through the adapter only when the user confirms the removal dialog.
 */
package flipboard.gui.comments

import android.support.v4.app.DialogFragment
import flipboard.gui.dialog.BaseDialogListener

class RemoveCommentConfirmListener(private val options: CommentOptionsListener) : BaseDialogListener() {

    override fun onPositiveClick(dialog: DialogFragment) {
        options.manager.removeComment(options.activity, options.holder)
    }
}
