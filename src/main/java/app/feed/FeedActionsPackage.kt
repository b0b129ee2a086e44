/*
 * Sticky list item with no data of its own, shown under FEED_ACTIONS.
 */
package app.feed

import app.feed.FeedAdapter.Companion.ViewType

class FeedActionsPackage : FeedListItem(ViewType.FEED_ACTIONS, sticky = true)
