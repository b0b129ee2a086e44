/*
 * Picks the item a like applies to: the primary item when it is likeable, from the "flipboard"
 * service and has a nonblank social activity id; otherwise this item when it is likeable, has such
 * an id and the current user has an account for its service; otherwise null.
 */
package flipboard.model

import flipboard.service.FlipboardManager

internal class FeedItemItemForFlipboardLikeClosure2(val feedItem: FeedItem) : Function0<FeedItem?> {
    override fun invoke(): FeedItem? {
        val primaryItem = feedItem.primaryItem
        if (primaryItem.canLike && primaryItem.service == "flipboard") {
            val id = primaryItem.flipboardSocialActivityId
            if (id != null && ! id.isBlank())
                return primaryItem
        }
        if (feedItem.canLike) {
            val id = feedItem.flipboardSocialActivityId
            if (id != null && ! id.isBlank()) {
                if (FlipboardManager.instance.currentUser.hasAccount(feedItem.socialServiceName()))
                    return feedItem
            }
        }
        return null
    }
}
