/*
 * Click listener for a retry row that calls retry on the controller reached through the holder.
 */
package flipboard.gui.search

import android.view.View

internal class RetryClickListener(private val holder: SearchController.ViewHolder.RetryHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.viewHolder.controller.retry()
    }
}
