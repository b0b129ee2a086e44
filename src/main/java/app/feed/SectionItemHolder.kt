/*
 * Row for a section link item in small, medium or large layouts. create picks and inflates the
 * layout; the constructor finds child views and wires a SectionItemBinder for the like, flip and
 * overflow buttons plus a row click listener; bind fills image, title, avatar and author from a
 * SectionItemPackage. The click listener reads sectionItem, which only bind sets.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.resources.ColorResources
import app.resources.DrawableIds
import app.resources.LayoutResources
import app.resources.ViewIds
import app.util.getColorCompat
import app.util.setTextAndVisibility
import flipboard.gui.FLMediaView
import flipboard.model.FeedItem
import flipboard.util.ImageManager
import app.feed.FeedAdapter.Companion.ViewType

/**
 * Private so instances come only from create, which checks the view type first.
 */
class SectionItemHolder private constructor(
        view: View,
        actionHandler: PackageActionHandler.ItemActions) : FeedViewHolder(view) {
    companion object {
        fun create(viewType: ViewType, parent: ViewGroup, actionHandler: PackageActionHandler.ItemActions)
                : SectionItemHolder {
            // Only the three section view types map to a layout; any other, e.g. ITEM_POST_SMALL,
            // throws IllegalArgumentException.
            val layoutResId = when (viewType) {
                ViewType.ITEM_SECTION_SMALL -> LayoutResources.package_item_section_small
                ViewType.ITEM_SECTION_MEDIUM -> LayoutResources.package_item_section_medium
                ViewType.ITEM_SECTION_LARGE -> LayoutResources.package_item_section_large
                else -> throw IllegalArgumentException("View type ($viewType) is not supported by ${SectionItemHolder::class.java.simpleName}!")
            }
            val view = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
            return SectionItemHolder(view, actionHandler)
        }
    }

    private val image = view.findViewById<FLMediaView>(ViewIds.package_item_section_image)
    private val likeButton = view.findViewById<ImageView>(ViewIds.package_item_section_like)
    private val flipButton = view.findViewById<View>(ViewIds.package_item_section_flip)
    private val overflowButton = view.findViewById<View>(ViewIds.package_item_section_overflow)
    private val titleView = view.findViewById<TextView>(ViewIds.package_item_section_title)
    private val avatarView = view.findViewById<FLMediaView>(ViewIds.package_item_section_avatar)
    private val authorView = view.findViewById<TextView>(ViewIds.package_item_section_author)
    /**
     * Assigned in init, after the button properties above have been initialized, because the
     * binder needs them.
     */
    private val sectionItemBinder: SectionItemBinder

    /**
     * Set by bind and read by SectionItemClickListener; reading it before the first bind throws.
     */
    lateinit var sectionItem: SectionItemPackage

    init {
        val context = view.context
        val color = context.getColorCompat(ColorResources.white)
        this.sectionItemBinder = SectionItemBinder(view, likeButton, flipButton, overflowButton, actionHandler, color)
        view.setOnClickListener(SectionItemClickListener(this, actionHandler, view))
    }

    override fun bind(packageItem: FeedListItem) {
        sectionItem = packageItem as SectionItemPackage

        // The cast throws unless legacyItem is a FeedItem.
        sectionItemBinder.bind(sectionItem.item.legacyItem as FeedItem)

        val context = itemView.context
        ImageManager.createRequestBuilder(context)
                .load(packageItem.image)
                .into(image)

        titleView.text = packageItem.title

        val authorImage = packageItem.authorImage
        // Visibility is set in both branches because a reused holder may still have the avatar
        // hidden from an earlier item; a present image loads circle-cropped with avatar_default as
        // placeholder.
        if (authorImage == null) {
            avatarView.visibility = View.GONE
        } else {
            avatarView.visibility = View.VISIBLE
            val avatarRequest = ImageManager.createRequestBuilder(context)
            avatarRequest.circleCrop()
            avatarRequest.placeholder(DrawableIds.avatar_default)
            avatarRequest.load(authorImage).into(avatarView)
        }

        authorView.setTextAndVisibility(packageItem.authorName)
    }
}
