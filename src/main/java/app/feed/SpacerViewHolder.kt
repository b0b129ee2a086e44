package app.feed

import android.view.View
import android.view.ViewGroup
import flipboard.gui.EmptyMarker
import flipboard.gui.FloaterLayout

class SpacerViewHolder(parent: ViewGroup) : BasePackageViewHolder(View(parent.context)), EmptyMarker {

    override fun bind(packageItem: PackageItem2) {
        val view = (packageItem as AdShadowPackage).floatingView
        val helper = FloaterLayout.LayoutMath
        itemView.layoutParams = ViewGroup.LayoutParams(helper.widthOf(view), helper.heightOf(view))
    }

}
