/*
 * Carries a franchise's title, description and section link into a card item drawn with the group
 * header view type.
 */
package app.feed

import flipboard.model.FeedItem
import flipboard.model.FranchiseItem
import flipboard.model.ValidSectionLink

class GroupHeaderItem(franchiseItem: FranchiseItem<FeedItem>) : PackageItem2(FeedAdapter.Companion.ViewType.GROUP_HEADER, isCardItem = true) {
	val title = franchiseItem.title
	val description = franchiseItem.description
	val sectionLink = franchiseItem.sectionLink
}
