package app.feed

import app.feed.FeedAdapter.Companion.ViewType
import app.resources.ColorResources
import app.resources.DrawableIds
import flipboard.model.FeedItem
import flipboard.model.StatusItem
import flipboard.model.ValidImage
import flipboard.model.ValidSectionLink

/**
 * A status (post of a person or a service) row of a package feed.
 *
 * @param index its number when the feed numbers its first items
 * @param inGroup the status is part of an item group
 */
class StatusPackageItem(item: StatusItem<FeedItem>, index: Int?, inGroup: Boolean)
    : ItemPackageBase<StatusItem<FeedItem>>(ViewType.ITEM_STATUS, item, inGroup) {

    /** Icon shown next to the author: the service the status comes from. */
    class Badge(val iconResId: Int, val colorResId: Int)

    val number: String? = index?.toString()
    val text: String = item.text
    val links: List<ValidSectionLink> = item.sectionLinks
    val timestamp: Long? = item.dateCreated
    val avatar: ValidImage? = item.authorImage
    val authorName: String? = item.authorDisplayName
    val username: String? = item.authorUsername
    val badge: Badge? = when ((item.legacyItem as? FeedItem)?.service) {
        "twitter" -> Badge(DrawableIds.ic_badge_twitter, ColorResources.gray_medium)
        "flipboard" -> Badge(DrawableIds.ic_badge_flipboard, ColorResources.brand_red)
        else -> null
    }
}
