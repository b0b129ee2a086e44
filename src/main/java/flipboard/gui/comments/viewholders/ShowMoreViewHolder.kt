/*
 * Shows a show-more row with a remaining count and remembers the bound item. The listener receives
 * the whole holder, so it can read both item and progressBar.
 */
package flipboard.gui.comments.viewholders

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.resources.ViewIds
import flipboard.gui.bindView
import flipboard.model.CommentaryResult

class ShowMoreViewHolder(val listener: ShowMoreListener?, itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Null until the first bind; only bind sets it.
     */
    var item: CommentaryResult.Item? = null
        private set
    private val remainderDisplay: TextView by bindView(ViewIds.global_commentary_comment_overflow_count)
    val progressBar: ProgressBar by bindView(ViewIds.global_commentary_show_more_progress_bar)

    fun bind(item: CommentaryResult.Item, comments: Int) {
        this.item = item
        // The count is shown as given, with no formatting.
        remainderDisplay.text = comments.toString()
        itemView.setOnClickListener(ShowMoreClickListener(this))
    }

    interface ShowMoreListener {
        fun onShowMore(holder: ShowMoreViewHolder)
    }
}
