/*
 * Narrows the generic bind to PackageItem2, so subclasses bind only package items; any other
 * FeedListItem throws ClassCastException.
 */
package app.feed

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class BasePackageViewHolder(itemView: View) : FeedViewHolder(itemView) {

    override fun bind(packageItem: FeedListItem) = bind(packageItem as PackageItem2)

    abstract fun bind(packageItem: PackageItem2)

}
