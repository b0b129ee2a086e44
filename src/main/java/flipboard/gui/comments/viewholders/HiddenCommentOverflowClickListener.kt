/*
 * Forwards a click on a hidden-comments row to the holder's listener with the bound entry, if a
 * listener is set.
 */
package flipboard.gui.comments.viewholders

import android.view.View
import flipboard.gui.comments.HiddenCommentsEntry

internal class HiddenCommentOverflowClickListener(private val holder: HiddenCommentsViewHolder, private val overflow: HiddenCommentsEntry) : View.OnClickListener {

    override fun onClick(v: View) {
        holder.listener?.onOverflowClick(overflow)
    }
}
