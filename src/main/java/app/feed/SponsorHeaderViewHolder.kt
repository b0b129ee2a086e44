/*
 * Shows a sponsor header row: the constructor inflates the sponsor header layout and looks up the
 * icon and name views once, and each bind casts the item to SponsorHeaderItem, then loads or hides
 * the icon and sets the name.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.resources.LayoutResources
import app.resources.ViewIds
import flipboard.gui.FLMediaView
import flipboard.util.ImageManager

/** View holder for [SponsorHeaderItem] instances. */
class SponsorHeaderViewHolder(parent: ViewGroup) : BasePackageViewHolder(LayoutInflater.from(parent.context).inflate(LayoutResources.package_sponsor_header, parent, false)) {

    /** The view containing the sponsor icon. */
    private val iconView: FLMediaView = itemView.findViewById(ViewIds.package_sponsor_header_icon)

    /** The view containing the sponsor name. */
    private val nameView: TextView = itemView.findViewById(ViewIds.package_sponsor_header_name)

    /** Bind this holder to the specified item. */
    override fun bind(packageItem: PackageItem2) {
        // The cast throws if the adapter passes any other item type to this holder.
        val item = packageItem as SponsorHeaderItem
        // Reset runs before the image check, so it applies whether or not the new item has an
        // image.
        iconView.reset()
        val image = item.image
        if (image != null) {
            iconView.visibility = View.VISIBLE
            ImageManager.createRequestBuilder(itemView.context).run {
                noTransform()
                load(image).into(iconView)
            }
        } else {
            // GONE rather than INVISIBLE, so the icon takes no space in the layout when there is
            // no image.
            iconView.visibility = View.GONE
        }
        nameView.text = item.name
    }
}
