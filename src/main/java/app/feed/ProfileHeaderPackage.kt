package app.feed

import flipboard.service.Section

class ProfileHeaderPackage(val section: Section)
    : FeedListItem(ViewType.FEED_HEADER_PROFILE, sticky = false)
