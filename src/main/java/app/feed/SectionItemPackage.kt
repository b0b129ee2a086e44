/*
 * List item for a section link: maps size to a section view type and copies image, title, author
 * name and author image from the item once, at construction.
 */
package app.feed

import flipboard.model.FeedItem
import flipboard.model.SectionLinkItem
import flipboard.model.ValidImage
import flipboard.model.ValidItem
import flipboard.util.SectionTextFormatter
import app.feed.FeedAdapter.Companion.ViewType

class SectionItemPackage(
        item: SectionLinkItem<FeedItem>,
        size: ValidItem.Size,
        sticky: Boolean) : ItemPackageBase<SectionLinkItem<FeedItem>>(toViewType(size), item, sticky) {
    companion object {
        fun toViewType(size: ValidItem.Size): ViewType {
            return when (size) {
                ValidItem.Size.Small -> ViewType.ITEM_SECTION_SMALL
                ValidItem.Size.Medium -> ViewType.ITEM_SECTION_MEDIUM
                ValidItem.Size.Large -> ViewType.ITEM_SECTION_LARGE
            }
        }
    }

    val image: ValidImage? = item.image
    /**
     * Only items whose feedType is "topic" have their title passed through SectionTextFormatter;
     * every other type keeps the raw title.
     */
    val title: CharSequence? = when (item.feedType) {
        "topic" -> SectionTextFormatter.format(item.title)
        else -> item.title
    }

    val authorName = item.authorDisplayName
    val authorImage = item.authorImage
}
