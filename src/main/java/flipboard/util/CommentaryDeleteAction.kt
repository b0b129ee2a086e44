/*
 * A dialog listener that acts only on the positive button. It deletes the given commentary for the
 * item in its section through SocialActions.deleteCommentary.
 */
package flipboard.util

import android.support.v4.app.DialogFragment
import android.view.View
import flipboard.gui.dialog.BaseDialogListener
import flipboard.model.Commentary
import flipboard.model.FeedItem
import flipboard.service.Section

class CommentaryDeleteAction internal constructor(
    private val commentary: Commentary,
    private val section: Section,
    private val item: FeedItem,
    private val view: View,
    private val callback: SocialActions.OnFlagCommentListener
) : BaseDialogListener() {
    override fun onPositiveClick(dialog: DialogFragment) {
        SocialActions.deleteCommentary(commentary, section, item, view)
        // Fires right after deleteCommentary returns, on the same thread as the click.
        callback.onFlagComment()
    }
}
