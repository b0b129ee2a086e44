/*
 * Forwards a tap on a topic row to the adapter, with the row's position and item, and ignores rows
 * that have no item bound.
 */
package flipboard.gui.search

import android.view.View

internal class SearchResultItemClickListener(private val holder: SearchResultsAdapter.TopicTagViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        val item = holder.topicItem
        if (item != null) {
            val adp = holder.adapter
            adp.onItemClicked(holder.position, item)
        }
    }
}
