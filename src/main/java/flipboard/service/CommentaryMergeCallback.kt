package flipboard.service

import flipboard.model.CommentaryResult
import flipboard.model.FeedItem

/**
 * Fetches the commentary of [items] ([RefreshRunnable]) and merges each answer into the item (or the cross post)
 * whose activity id it answers, then tells [observer].
 */
internal class CommentaryMergeCallback(
    val manager: FlipboardManager,
    private val items: List<FeedItem>,
    private val observer: FlapClient.CommentaryObserver?
) : FlapClient.CommentaryCallback {
    private val itemsByActivityId: Map<String, FeedItem> = items.mapNotNull { item -> item.itemActivityId?.let { it to item } }.toMap()

    /** The activity ids whose commentary is asked for. */
    val pendingItems: List<String> = itemsByActivityId.keys.toList()

    override fun onSuccess(result: CommentaryResult) {
        for (commentary in result.items ?: emptyList()) {
            itemsByActivityId[commentary.id]?.commentary = commentary
        }
        manager.post(Runnable { observer?.onCommentaryMerged(items) })
    }

    override fun onFailure(error: String) {
        manager.logger.warn("commentary of %d items failed: %s", items.size, error)
    }
}
