/*
 * Passes a click on the show-more row to the holder's listener, if there is one.
 */
package flipboard.gui.comments.viewholders

import android.view.View

internal class ShowMoreClickListener(private val holder: ShowMoreViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        holder.listener?.onShowMore(holder)
    }
}
