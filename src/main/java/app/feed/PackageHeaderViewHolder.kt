/*
 * Inflates the package header layout and fills it from a FeedHeaderPackageItem: cover image,
 * title, author avatar, attribution, timestamp, follow button, linked subtitle and corner
 * brackets. bind stores the item in packageHeader first, and the author click listener created
 * once in init holds this holder, so it can reach whichever header was bound last. The cover
 * container, avatar, follow button and corner brackets are set to VISIBLE or GONE on every bind,
 * so a recycled holder does not keep the previous header's visibility. Link taps in the subtitle
 * go back through actionHandler.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import app.feed.PackageActionHandler.ItemActions
import app.resources.AttrIds
import app.resources.ColorResources
import app.resources.DrawableIds
import app.resources.LayoutResources
import app.resources.ViewIds
import app.util.getColorCompat
import app.util.getThemeColor
import app.util.setTextAndVisibility
import flipboard.gui.FLMediaView
import flipboard.gui.FollowButton
import flipboard.service.FlipboardManager
import flipboard.util.ImageManager
import flipboard.util.SectionTextFormatter

class PackageHeaderViewHolder(parent: ViewGroup, internal val actionHandler: ItemActions) :
        BasePackageViewHolder(LayoutInflater.from(parent.context).inflate(LayoutResources.package_header, parent, false)) {

    private val imageContainer: View = itemView.findViewById(ViewIds.package_header_image_container)
    private val image: FLMediaView = itemView.findViewById(ViewIds.package_header_image)
    private val title: TextView = itemView.findViewById(ViewIds.package_header_title)
    private val authorContainer: View = itemView.findViewById(ViewIds.package_header_author_container)
    private val avatar: FLMediaView = itemView.findViewById(ViewIds.package_header_avatar)
    private val author: TextView = itemView.findViewById(ViewIds.package_header_author)
    private val timestamp: TextView = itemView.findViewById(ViewIds.package_header_timestamp)
    private val followButton: FollowButton = itemView.findViewById(ViewIds.package_header_author_follow_button)
    private val subtitle: TextView = itemView.findViewById(ViewIds.package_header_subtitle)

    private val cornerTopLeft: View = itemView.findViewById(ViewIds.package_header_corner_bracket_top_left)
    private val cornerBottomRight: View = itemView.findViewById(ViewIds.package_header_corner_bracket_bottom_right)

    /**
     * Set by bind; because it is lateinit, any read before the first bind throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var packageHeader: FeedHeaderPackageItem

    init {
        // Attached once per holder rather than per bind; the listener receives the holder itself,
        // not a particular header.
        authorContainer.setOnClickListener(PackageHeaderAuthorClickListener(this))
        followButton.setInverted(true)
    }

    override fun bind(packageItem: PackageItem2) {
        // Unchecked cast: any other PackageItem2 subtype throws ClassCastException here, before
        // any view is changed.
        packageHeader = packageItem as FeedHeaderPackageItem

        val context = itemView.context

        val coverImage = packageHeader.image
        if (coverImage == null) {
            imageContainer.visibility = GONE
        } else {
            // Made VISIBLE again because a recycled holder may have hidden the container for an
            // earlier header without an image.
            imageContainer.visibility = VISIBLE
            ImageManager.createRequestBuilder(context)
                    .load(packageHeader.image)
                    .into(image)
        }

        title.text = packageHeader.title

        val authorImage = packageHeader.authorImage
        if (authorImage == null) {
            avatar.visibility = GONE
        } else {
            avatar.visibility = VISIBLE
            // The avatar is circle-cropped, with DrawableIds.avatar_default as its placeholder.
            ImageManager.createRequestBuilder(context).apply {
                circleCrop()
                placeholder(DrawableIds.avatar_default)
                load(authorImage).into(avatar)
            }
        }

        // legacyItem may be null; it is still passed to formatAttribution, and the author link
        // lookup below then yields no section.
        val legacyItem = packageHeader.coverItem.legacyItem
        // The attribution is tinted with the theme's textSecondary color and also gets the current
        // user's "flipboard" account.
        author.setTextAndVisibility(SectionTextFormatter.formatAttribution(legacyItem, context,
                context.getThemeColor(AttrIds.textSecondary), FlipboardManager.instance.currentUser.getAccount("flipboard")))
        val lang = packageHeader.coverItem.dateCreated
        // Without a creation date, null is passed instead of a formatted timestamp.
        timestamp.setTextAndVisibility(if (lang != null) SectionTextFormatter.formatTimestamp(lang, context) else null)

        val authorSectionLink = legacyItem?.authorSectionLink
        // addSectionFromLink runs on every bind that has an author link, even when the follow
        // button ends up hidden.
        val authorSection = if (authorSectionLink != null) FlipboardManager.instance.currentUser.addSectionFromLink(authorSectionLink) else null
        // All three must hold: showCover is true, an author section exists and it is not already
        // followed; e.g. showCover true with isFollowingAuthor true hides the button.
        if (packageHeader.showCover && authorSection != null && !authorSection.isFollowingAuthor) {
            followButton.visibility = VISIBLE
            followButton.from = "package_author"
            followButton.setSection(authorSection)
        } else {
            followButton.visibility = GONE
        }

        // Without a description, null is passed as the subtitle text; otherwise the formatted text
        // colors its links brand_red and sends each tapped link to
        // actionHandler.onSectionLinkClick.
        subtitle.setTextAndVisibility(packageHeader.description?.let {
            SectionTextFormatter.formatWithLinks(
                    it, null,
                    context.getColorCompat(ColorResources.brand_red),
                    null, false) { link -> actionHandler.onSectionLinkClick(link) }
        })

        (!packageHeader.showAuthor).let {
            // Both brackets appear exactly when showAuthor is false; e.g. showAuthor true hides
            // both.
            cornerTopLeft.visibility = if (it) VISIBLE else GONE
            cornerBottomRight.visibility = if (it) VISIBLE else GONE
        }
    }
}
