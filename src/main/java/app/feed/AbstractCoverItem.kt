/*
 * Holds a section cover as a non-card feed item, copying the cover's image, title, description,
 * author link and author image into read-only properties when it is constructed.
 */
package app.feed

import flipboard.model.FeedItem
import flipboard.model.SectionCoverItem
import flipboard.model.ValidImage
import flipboard.model.ValidSectionLink

abstract class AbstractCoverItem(viewType: FeedAdapter.Companion.ViewType, val coverItem: SectionCoverItem<FeedItem>) : PackageItem2(viewType, isCardItem = false) {

	val image: ValidImage? = coverItem.image
	val title: String = coverItem.title
	val description: String? = coverItem.description
	val authorSectionLink: ValidSectionLink? = coverItem.authorSectionLink
	val authorImage: ValidImage? = coverItem.authorImage

}
