package app.feed

import android.view.View
import android.view.ViewGroup

/** View holder which binds nothing to its view. */
class EmptyViewHolder(private val parent: ViewGroup, view: View) : BasePackageViewHolder(view) {

    override fun bind(packageItem: PackageItem2) {
    }

}
