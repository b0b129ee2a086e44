/*
 * Sealed base for package feed items, with sticky false by default; it forwards its arguments to
 * FeedListItem in the order content, sticky, isCardItem.
 */
package app.feed

import app.feed.FeedAdapter.Companion.ViewType

sealed class PackageItem2(val content: ViewType, val isCardItem: Boolean, sticky: Boolean = false) : FeedListItem(content, sticky, isCardItem)
