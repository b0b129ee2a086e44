/*
 * List row of view type 9 that pairs a post with the Section it came from; SectionUpdateConsumer
 * builds these rows from the posts it collects.
 */
package flipboard.gui.search

import flipboard.model.FeedItem
import flipboard.model.PostItem
import flipboard.service.Section

class SearchPostListItem(
        private val section: Section,
        private val postItem: PostItem<FeedItem>
) : SearchListItem(9) {

    fun getPostItem() = postItem

    fun getSection() = section
}
