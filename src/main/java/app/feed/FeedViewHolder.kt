package app.feed

import android.support.v7.widget.RecyclerView
import android.view.View

/** View holder of a [FeedAdapter] row; [bind] shows the row's [FeedListItem]. */
abstract class FeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(packageItem: FeedListItem)
}
