package app.feed

class FeedActionsPackage : FeedListItem(ViewType.FEED_ACTIONS, sticky = true)
