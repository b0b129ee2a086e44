package app.feed

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class BasePackageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(packageItem: PackageItem2)

}
