/*
 * A placeholder holder whose plain view is sized on each bind to the width and height of an ad
 * shadow package's floating view.
 */
package app.feed

import android.view.View
import android.view.ViewGroup
import flipboard.gui.EmptyMarker
import flipboard.gui.FloaterLayout

class SpacerViewHolder(parent: ViewGroup) : FeedViewHolder(View(parent.context)), EmptyMarker {

    override fun bind(packageItem: FeedListItem) {
        // Any item other than AdShadowPackage throws ClassCastException.
        val view = (packageItem as AdShadowPackage).floatingView
        val helper = FloaterLayout.LayoutMath
        itemView.layoutParams = ViewGroup.LayoutParams(helper.widthOf(view), helper.heightOf(view))
    }

}
