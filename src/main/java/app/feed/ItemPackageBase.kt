package app.feed

import flipboard.model.FeedItem
import flipboard.model.ValidItem

abstract class ItemPackageBase<T : ValidItem<FeedItem>>(
        viewType: ViewType,
        val item: T,
        sticky: Boolean)
    : PackageItem(viewType, sticky, true)
