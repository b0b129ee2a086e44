package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.resources.ColorResources
import app.resources.DrawableIds
import app.resources.LayoutResources
import app.resources.StringIds
import app.resources.ViewIds
import app.util.Formatter2
import app.util.getColorCompat
import app.util.setTextAndVisibility
import flipboard.gui.BadgeIconView
import flipboard.gui.FLMediaView
import flipboard.model.FeedItem
import flipboard.util.ImageManager
import flipboard.util.SectionTextFormatter

class StatusViewHolder private constructor(view: View, val actionHandler: PackageActionHandler.ItemActions) : FeedViewHolder(view) {

    /** The view containing the status number. */
    private val numberView: TextView = view.findViewById(ViewIds.package_item_status_number)

    /** The view containing the status text. */
    private val textView: TextView = view.findViewById(ViewIds.package_item_status_text)

    /** The view containing the status timestamp. */
    private val timestampView: TextView = view.findViewById(ViewIds.package_item_status_timestamp)

    /** The view containing the author information. */
    private val authorContainer: View = view.findViewById(ViewIds.package_item_status_author_container)

    /** The view containing the author avatar. */
    private val avatarView: FLMediaView = view.findViewById(ViewIds.package_item_status_avatar)

    /** The view containing the author badge. */
    private val badgeView: BadgeIconView = view.findViewById(ViewIds.package_item_status_badge)

    /** The view containing the author name. */
    private val authorView: TextView = view.findViewById(ViewIds.package_item_status_author)

    /** The view containing the author username. */
    private val usernameView: TextView = view.findViewById(ViewIds.package_item_status_username)

    /** The view containing the button used to like the item. */
    private val likeView: ImageView = view.findViewById(ViewIds.package_item_status_like)

    /** The view containing the button used to flip the item. */
    private val flipView: View = view.findViewById(ViewIds.package_item_status_flip)

    /** The view containing the button used to show the item menu. */
    private val overflowView: View = view.findViewById(ViewIds.package_item_status_overflow)

    /** Class which allows for binding the menu actions to views. */
    private val menuActions = SectionItemBinder(view, likeView, flipView, overflowView, actionHandler, view.context.getColorCompat(ColorResources.gray_medium))

    /** Item being shown by the view holder. */
    lateinit var statusItem: StatusPackageItem

    init {
        view.setOnClickListener(StatusClickListener(this, view))
        authorContainer.setOnClickListener(AuthorLinkClickListener(this))
    }

    /** Bind this holder to the specified item. */
    override fun bind(packageItem: FeedListItem) {
        val item = packageItem as StatusPackageItem
        statusItem = item

        menuActions.bind(statusItem.item.legacyItem as FeedItem?)
        numberView.setTextAndVisibility(item.number)

        val context = itemView.context
        textView.text = SectionTextFormatter.formatText(item.text, item.links, context.getColorCompat(ColorResources.brand_red)) { link ->
            actionHandler.onSectionLinkClick(link)
        }

        timestampView.text = item.timestamp?.let { SectionTextFormatter.formatTimestamp(it, context) }
        item.badge.let { badge ->
            if (badge == null) {
                badgeView.visibility = View.GONE
            } else {
                badgeView.visibility = View.VISIBLE
                badgeView.setImageResource(badge.iconResId)
                badgeView.color = context.getColorCompat(badge.colorResId)
            }
        }
        ImageManager.createRequestBuilder(context).run {
            noTransform()
            placeholder(DrawableIds.avatar_default)
            load(item.avatar).into(avatarView)
        }
        authorView.text = item.authorName
        item.username?.let { username ->
            val format = context.getString(StringIds.flipboard_username_format)
            usernameView.setTextAndVisibility(Formatter2.format(format, username))
        } ?: usernameView.setTextAndVisibility(null)
    }

    companion object Factory {

        /** Return a new instance of the status view holder. */
        fun create(parent: ViewGroup, actionHandler: PackageActionHandler.ItemActions): StatusViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(LayoutResources.package_item_status_small, parent, false)
            return StatusViewHolder(view, actionHandler)
        }
    }
}
