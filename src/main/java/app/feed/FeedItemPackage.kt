/*
 * Abstract base for feed item rows: maps the item's size to a post view type and declares the
 * text, link and image data that subclasses must supply. Derived properties build on those values:
 * followability from the section link and isTitleDistinct from author and title.
 */
package app.feed

import flipboard.model.FeedItem
import flipboard.model.ValidImage
import flipboard.model.ValidItem
import flipboard.model.ValidSectionLink
import app.feed.FeedAdapter.Companion.ViewType

abstract class FeedItemPackage<T : ValidItem<FeedItem>>(
        item: T,
        size: ValidItem.Size,
        val index: Int?,
        isSticky: Boolean) : ItemPackageBase<T>(ItemViewTypes.toViewType(size), item, isSticky) {

    companion object ItemViewTypes {
        fun toViewType(size: ValidItem.Size) = when (size) {
            ValidItem.Size.Small -> ViewType.ITEM_POST_SMALL
            ValidItem.Size.Medium -> ViewType.ITEM_POST_MEDIUM
            ValidItem.Size.Large -> ViewType.ITEM_POST_LARGE
        }
    }

    abstract val title: String?
    abstract val subtitle: String?
    abstract val authorName: String?
    abstract val targetLink: ValidSectionLink?
    abstract val sectionLink: ValidSectionLink?
    abstract val sourceUrl: String?
    abstract val images: List<ValidImage>?
    abstract override val isSelected: Boolean
    /**
     * Open so subclasses can override it; by default any item with a section link can be followed.
     */
    open val isFollowable: Boolean
        get() = sectionLink != null

    /**
     * True when neither author nor title, lowercased with spaces removed, contains the other; e.g.
     * author "News Desk" and title "newsdesk weekly" give "newsdesk" inside "newsdeskweekly", so
     * false. No author gives false, an author without a title gives true.
     */
    val isTitleDistinct: Boolean
        get() {
            val authorName = authorName ?: return false
            val author = authorName.replace(" ", "").lowercase()
            val title = title ?: return true
            val cleanTitle = title.replace(" ", "").lowercase()

            return ! (author.contains(cleanTitle) || cleanTitle.contains(author))
        }
}
