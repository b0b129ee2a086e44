/*
 * Shows a row that stands for a group of hidden comments: a fixed prompt plus the count of hidden
 * comments. Clicks go through a listener created on each bind and passed on to the optional
 * HiddenCommentOverflowListener.
 */
package flipboard.gui.comments.viewholders

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import app.resources.LayoutResources
import app.resources.StringIds
import app.resources.ViewIds
import flipboard.gui.bindView
import flipboard.gui.comments.HiddenCommentsEntry

class HiddenCommentsViewHolder(val listener: HiddenCommentOverflowListener?, itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val displayMessageTextView: TextView by bindView(ViewIds.global_commentary_remainder_display_message)
    private val overflowCountTextView: TextView by bindView(ViewIds.global_commentary_comment_overflow_count)

    init {
        // The prompt never changes, so it is set once when the holder is created rather than on
        // every bind.
        displayMessageTextView.text = itemView.context.resources.getString(StringIds.show_hidden_comments)
    }

    fun bind(hiddenCommentOverflow: HiddenCommentsEntry) {
        overflowCountTextView.text = hiddenCommentOverflow.hiddenCommentsList.size.toString()
        // Rebinding replaces the listener, so a recycled holder reports its current entry.
        itemView.setOnClickListener(HiddenCommentOverflowClickListener(this, hiddenCommentOverflow))
    }

    interface HiddenCommentOverflowListener {
        fun onOverflowClick(entry: HiddenCommentsEntry)
    }

    companion object {
        val layoutId: Int = LayoutResources.commentary_viewholder_comment_overflow
    }
}
