package app.feed

import app.feed.FeedAdapter.Companion.ViewType
import flipboard.service.Section

/** Header of a topic feed: the topic's title and follower count. */
class TopicHeaderPackage(val section: Section) : FeedListItem(ViewType.FEED_HEADER_TOPIC, sticky = false)
