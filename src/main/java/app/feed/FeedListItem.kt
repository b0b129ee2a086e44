package app.feed

import app.feed.FeedAdapter.Companion.ViewType

/**
 * One row of a package feed ([FeedAdapter]): its view type picks the view holder.
 *
 * @param sticky the row stays in the list when the feed is trimmed (headers, actions, placed items)
 * @param isEnabled the row is a card: a divider is drawn above it when it follows another card
 */
abstract class FeedListItem(
        private val viewType: ViewType,
        val sticky: Boolean = false,
        val isEnabled: Boolean = false) {

    fun getViewType(): ViewType = viewType
}
