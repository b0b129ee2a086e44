/*
 * Shows a list of ListItem values as RecyclerView rows of two kinds. Each item's own viewType
 * picks the holder: 0 builds a header row, 1 a content row, and binding hands the item to that
 * holder's bind. Header rows expect OptionItem; content rows draw IconItem and ContentItem
 * differently. Because holders are recycled, each bind resets visibility and click listeners for
 * the views it uses.
 */
package flipboard.gui.section

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.resources.LayoutResources
import app.resources.ViewIds
import app.util.getColorCompat
import app.util.setTextAndVisibility
import app.util.ColorUtils
import flipboard.util.ImageManager

class SectionItemAdapter : RecyclerView.Adapter<SectionItemAdapter.ItemViewHolder>() {

    /**
     * Assigning a new list calls no notify method here, so shown rows change only when a refresh
     * is triggered elsewhere.
     */
    var items = emptyList<ListItem>()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Must be 0 or 1 for every item, or onCreateViewHolder throws.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // For example, viewType 0 gives a header holder, while 2 throws IllegalArgumentException.
        return when (viewType) {
            0 -> HeaderViewHolder(parent)
            1 -> ContentViewHolder(parent)
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    abstract class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        abstract fun bind(item: ListItem)

    }

    /**
     * Inflated with attachToRoot false, since the RecyclerView attaches row views itself.
     */
    private class HeaderViewHolder constructor(parent: ViewGroup) : ItemViewHolder(LayoutInflater.from(parent.context).inflate(LayoutResources.list_header, parent, false)) {

        private val titleView: TextView = itemView.findViewById(ViewIds.list_header_title)

        private val actionView: TextView = itemView.findViewById(ViewIds.list_header_action)

        override fun bind(item: ListItem) {
            // Any item with viewType 0 must be an OptionItem, or this cast throws
            // ClassCastException.
            with(item as OptionItem) {
                titleView.text = title
                actionView.setTextAndVisibility(subtitle)
                // A fresh listener on each bind replaces the previous one, so a recycled row acts
                // on its current item.
                actionView.setOnClickListener(HeaderActionClickListener(this))

            }
        }
    }

    private class ContentViewHolder constructor(parent: ViewGroup) : ItemViewHolder(LayoutInflater.from(parent.context).inflate(LayoutResources.list_item, parent, false)) {

        private val iconView: ImageView = itemView.findViewById(ViewIds.list_item_icon)

        private val badgeView: AttributionBadgeView = itemView.findViewById(ViewIds.list_item_icon_badge)

        private val titleView: TextView = itemView.findViewById(ViewIds.list_item_title)

        private val descriptionView: TextView = itemView.findViewById(ViewIds.list_item_description)

        private val actionView: ImageView = itemView.findViewById(ViewIds.list_item_action)

        /**
         * Items that are neither IconItem nor ContentItem leave the row showing whatever was bound
         * to it before.
         */
        override fun bind(item: ListItem) {
            if (item is IconItem) {
                with(item) {
                    iconView.setImageResource(iconResId)
                    // Badge and action are hidden explicitly because a recycled row may have shown
                    // them for a content item.
                    badgeView.visibility = View.GONE
                    titleView.text = title
                    descriptionView.setTextAndVisibility(description)
                    actionView.visibility = View.GONE
                    itemView.setOnClickListener(ExecuteClickListener(item))
                }
            } else if (item is ContentItem) {
                with(item) {
                    val context = itemView.context
                    ImageManager.createRequestBuilder(context).run {
                        // A zero id means no placeholder, so the builder's default is kept.
                        if (placeHolderDrawable != 0) {
                            placeholder(placeHolderDrawable)
                        }
                        load(imageUrl).into(iconView)
                    }
                    // Only the "twitter" service gets the tweet badge; any other value hides it.
                    if (service == "twitter") {
                        badgeView.setAttribution(AttributionBadgeView.BadgeType.TWEET)
                        badgeView.setVisibility(View.VISIBLE)
                    } else {
                        badgeView.setVisibility(View.GONE)
                    }
                    titleView.text = title
                    descriptionView.setTextAndVisibility(subtitle)
                    itemView.setOnClickListener(HandleClickListener(item))

                    // A zero badge id means no action icon, so the action view is hidden.
                    if (badgeResId != 0) {
                        var badgeIcon: Drawable? = ContextCompat.getDrawable(itemView.context, badgeResId)
                        // Tinting needs both a resolved drawable and a nonzero color id; with
                        // badgeResId set and badgeColorResId 0, the icon shows untinted.
                        if (badgeIcon != null && badgeColorResId != 0) {
                            badgeIcon = itemView.context.getColorCompat(badgeColorResId).let { ColorUtils.tint(badgeIcon, it) }
                        }
                        actionView.setImageDrawable(badgeIcon)
                        actionView.setVisibility(View.VISIBLE)
                    } else {
                        actionView.setVisibility(View.GONE)
                    }
                    // The listener is set even when the action view was just hidden.
                    actionView.setOnClickListener(ActionClickListener(item))
                }
            }
        }
    }
}
