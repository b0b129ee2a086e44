/*
 * View holders for the rows of a package feed. Each holder inflates its layout through the shared
 * inflate helper, finds its child views once at construction, and on bind casts the row to the one
 * type it expects before filling its views. Most texts go through setTextAndVisibility. Click
 * listeners are set once, in init or bind, and read the row that the last bind stored. A recycled
 * holder therefore needs no new listener on rebind, and a tap before the first bind does nothing.
 * Images load through ImageManager's request builder. PostItemHolder is built only through create,
 * which picks its layout from the view type.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.R
import app.feed.FeedAdapter.Companion.ViewType
import app.resources.ColorResources
import app.resources.LayoutResources
import app.resources.ViewIds
import app.util.getColorCompat
import app.util.setTextAndVisibility
import flipboard.gui.FLMediaView
import flipboard.model.FeedItem
import flipboard.util.ImageManager

// View holders of the package feed rows that FeedAdapter.onCreateViewHolder creates.

private fun inflate(parent: ViewGroup, layoutResId: Int): View =
        LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)

/** Title, description and "more" link of an item group ([GroupHeaderItem]). */
class GroupHeaderViewHolder(parent: ViewGroup, private val actionHandler: PackageActionHandler.ItemActions)
    : BasePackageViewHolder(inflate(parent, LayoutResources.package_group_header)) {

    private val titleView: TextView = itemView.findViewById(ViewIds.package_group_header_title)
    private val subtitleView: TextView = itemView.findViewById(ViewIds.package_group_header_subtitle)
    private val moreView: View = itemView.findViewById(ViewIds.package_group_header_more)

    override fun bind(packageItem: PackageItem2) {
        // The holder must only be bound to GroupHeaderItem rows; any other row fails this cast
        // with a ClassCastException.
        val header = packageItem as GroupHeaderItem
        titleView.setTextAndVisibility(header.title)
        subtitleView.setTextAndVisibility(header.description)
        val sectionLink = header.sectionLink
        // Without a link, the "more" view is hidden and its listener removed, so a recycled view
        // cannot open the link of the header it showed before.
        if (sectionLink == null) {
            moreView.visibility = View.GONE
            moreView.setOnClickListener(null)
        } else {
            moreView.visibility = View.VISIBLE
            // The lambda captures the local sectionLink, which is non-null in this branch, so the
            // tap opens the link of this bind.
            moreView.setOnClickListener { actionHandler.onSectionLinkClick(sectionLink) }
        }
    }
}

/** Introduction of a package ([IntroPackageItem]): author name and description, and the text. */
class IntroViewHolder(parent: ViewGroup, private val actionHandler: PackageActionHandler.ItemActions)
    : FeedViewHolder(inflate(parent, LayoutResources.package_item_intro)) {

    private val authorNameView: TextView = itemView.findViewById(ViewIds.package_item_intro_author_name)
    private val authorDescriptionView: TextView = itemView.findViewById(ViewIds.package_item_intro_author_description)
    private val textView: TextView = itemView.findViewById(ViewIds.package_item_intro_text)

    override fun bind(packageItem: FeedListItem) {
        // The intro status is read from the IntroPackageItem's item; binding any other row type
        // throws here.
        val intro = (packageItem as IntroPackageItem).item
        authorNameView.setTextAndVisibility(intro.authorDisplayName)
        authorDescriptionView.setTextAndVisibility(intro.authorSectionLink?.description)
        textView.setTextAndVisibility(intro.text)
        val authorLink = intro.authorSectionLink
        // With no author link, null is passed, which removes a listener left on the author name by
        // an earlier bind of a recycled view.
        authorNameView.setOnClickListener(authorLink?.let { link -> View.OnClickListener { actionHandler.onSectionLinkClick(link) } })
    }
}

/** An image row ([ImagePackageItem]) with its title, author and item buttons. */
class ImageViewHolder(parent: ViewGroup, private val actionHandler: PackageActionHandler.ItemActions)
    : FeedViewHolder(inflate(parent, LayoutResources.package_item_image)) {

    private val imageView: FLMediaView = itemView.findViewById(ViewIds.package_item_image_image)
    private val titleView: TextView = itemView.findViewById(ViewIds.package_item_image_title)
    private val subtitleView: TextView = itemView.findViewById(ViewIds.package_item_image_subtitle)
    /**
     * Wires the like, flip and overflow buttons to actionHandler once per holder, with the icons
     * tinted gray_medium; each bind only swaps the item they act on.
     */
    private val itemBinder = SectionItemBinder(itemView,
            itemView.findViewById<ImageView>(ViewIds.package_item_image_like),
            itemView.findViewById(ViewIds.package_item_image_flip),
            itemView.findViewById(ViewIds.package_item_image_overflow),
            actionHandler, itemView.context.getColorCompat(ColorResources.gray_medium))
    /**
     * Set on each bind so the row click in init opens the item currently shown; it stays null
     * until the first bind, and a tap before then does nothing.
     */
    private var imageItem: ImagePackageItem? = null

    init {
        itemView.setOnClickListener { view -> imageItem?.let { actionHandler.onItemClick(it.item, view) } }
    }

    override fun bind(packageItem: FeedListItem) {
        val item = packageItem as ImagePackageItem
        imageItem = item
        // A null legacy item passes this cast and leaves the item buttons inert; a non-null item
        // that is not a FeedItem throws.
        itemBinder.bind(item.item.legacyItem as FeedItem?)
        ImageManager.createRequestBuilder(itemView.context).load(item.item.image).into(imageView)
        titleView.setTextAndVisibility(item.item.title)
        subtitleView.setTextAndVisibility(item.item.authorDisplayName)
    }
}

/** Header of a magazine feed ([MagazineHeaderItem]): cover image, title, description and author. */
class MagazineHeaderViewHolder(parent: ViewGroup, private val actionHandler: PackageActionHandler.ItemActions)
    : BasePackageViewHolder(inflate(parent, LayoutResources.feed_header_magazine)) {

    private val imageContainer: View = itemView.findViewById(ViewIds.feed_header_magazine_image_container)
    private val imageView: FLMediaView = itemView.findViewById(ViewIds.feed_header_magazine_image)
    private val titleView: TextView = itemView.findViewById(ViewIds.feed_header_magazine_title)
    private val subtitleView: TextView = itemView.findViewById(ViewIds.feed_header_magazine_subtitle)
    private val authorView: TextView = itemView.findViewById(ViewIds.feed_header_magazine_author)

    init {
        imageContainer.setOnClickListener { actionHandler.onMagazineCoverClick() }
    }

    override fun bind(packageItem: PackageItem2) {
        val header = packageItem as MagazineHeaderItem
        val image = header.image
        // With no image, the container is hidden and no load is made, so the image view keeps its
        // previous picture while it is not shown.
        imageContainer.visibility = if (image == null) View.GONE else View.VISIBLE
        if (image != null) {
            ImageManager.createRequestBuilder(itemView.context).load(image).into(imageView)
        }
        // The title is set directly, not through setTextAndVisibility, so the title view's
        // visibility is left as it was.
        titleView.text = header.title
        subtitleView.setTextAndVisibility(header.description)
        authorView.setTextAndVisibility(header.coverItem.authorDisplayName)
        // The link is read when the author is tapped; if the header has no author link, the tap
        // does nothing.
        authorView.setOnClickListener { header.authorSectionLink?.let { actionHandler.onSectionLinkClick(it) } }
    }
}

/** A post row ([FeedItemPackage]: posts, albums, audio, videos) in its small, medium or large layout. */
class PostItemHolder private constructor(view: View, private val actionHandler: PackageActionHandler.ItemActions)
    : FeedViewHolder(view) {

    private val titleView: TextView = view.findViewById(ViewIds.package_item_post_title)
    private val sourceView: TextView = view.findViewById(R.id.package_item_post_source)
    private val excerptView: TextView = view.findViewById(ViewIds.package_item_post_excerpt)
    private val imageGroup: ViewGroup = view.findViewById(ViewIds.package_item_post_image_group)
    private val topicTagView: TextView = view.findViewById(ViewIds.package_item_post_topic_tag)
    private val playPauseIcon: View = view.findViewById(ViewIds.package_item_post_play_pause_icon)
    /**
     * The row last bound; the click listeners in init read it, so they follow whichever row the
     * recycled holder now shows.
     */
    private var postItem: FeedItemPackage<*>? = null

    init {
        view.setOnClickListener { v -> postItem?.let { actionHandler.onItemClick(it.item, v) } }
        // Reads targetLink at tap time, so a row without a topic link ignores taps on the tag.
        topicTagView.setOnClickListener { postItem?.targetLink?.let { actionHandler.onTopicTagClick(it) } }
    }

    override fun bind(packageItem: FeedListItem) {
        val item = packageItem as FeedItemPackage<*>
        postItem = item
        titleView.setTextAndVisibility(item.sourceUrl)
        sourceView.setTextAndVisibility(item.title)
        excerptView.setTextAndVisibility(item.subtitle)
        topicTagView.setTextAndVisibility(item.targetLink?.title)
        // Only audio and video rows show the play/pause icon; it is hidden for every other post.
        playPauseIcon.visibility = if (item is AudioPackageItem || item is VideoItemData) View.VISIBLE else View.GONE

        // A null image list counts as empty, which hides the whole image group.
        val images = item.images.orEmpty()
        imageGroup.visibility = if (images.isEmpty()) View.GONE else View.VISIBLE
        // Child i shows image i, and children that are not FLMediaView are skipped. For example,
        // with three media children and two images, the first two are loaded and the third is
        // hidden; images beyond the child count are not shown.
        for (i in 0 until imageGroup.childCount) {
            val child = imageGroup.getChildAt(i) as? FLMediaView ?: continue
            val image = images.getOrNull(i)
            child.visibility = if (image == null) View.GONE else View.VISIBLE
            if (image != null) {
                ImageManager.createRequestBuilder(itemView.context).load(image).into(child)
            }
        }
    }

    companion object {
        fun create(viewType: ViewType, parent: ViewGroup, actionHandler: PackageActionHandler.ItemActions): PostItemHolder {
            // Only the small, medium and large post types have a layout; any other view type
            // throws IllegalArgumentException.
            val layoutResId = when (viewType) {
                ViewType.ITEM_POST_SMALL -> LayoutResources.package_item_post_small
                ViewType.ITEM_POST_MEDIUM -> LayoutResources.package_item_post_medium
                ViewType.ITEM_POST_LARGE -> LayoutResources.package_item_post_large
                else -> throw IllegalArgumentException("View type ($viewType) is not supported by PostItemHolder!")
            }
            return PostItemHolder(inflate(parent, layoutResId), actionHandler)
        }
    }
}
