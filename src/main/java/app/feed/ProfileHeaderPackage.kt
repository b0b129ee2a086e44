/*
 * Non-sticky list item carrying the Section whose header ProfileHeaderHolder shows.
 */
package app.feed

import flipboard.service.Section
import app.feed.FeedAdapter.Companion.ViewType

class ProfileHeaderPackage(val section: Section)
    : FeedListItem(ViewType.FEED_HEADER_PROFILE, sticky = false)
