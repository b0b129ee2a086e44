package app.feed

import flipboard.model.FeedItem
import flipboard.model.ValidItem
import app.feed.FeedAdapter.Companion.ViewType

abstract class ItemPackageBase<T : ValidItem<FeedItem>>(
        viewType: ViewType,
        val item: T,
        sticky: Boolean)
    : PackageItem(viewType, sticky, true) {

    /** The item belongs to an item group (no ad is placed inside a group). */
    fun isInGroup() = sticky
}
