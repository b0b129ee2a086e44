/*
 * Applies a commentary result to known feed items. Each returned entry is matched by id in the
 * given map and set on that item, expiring its ttl seconds from now. Unmatched ids and a result
 * without items are only logged.
 */
package flipboard.service

import flipboard.model.CommentaryResult
import flipboard.model.FeedItem

internal class CommentaryResultHandler(private val itemsById: Map<String, FeedItem>) : (CommentaryResult) -> Unit {

    fun applyCommentary(result: CommentaryResult) {
        if (result.items == null) {
            FlipboardManager.instance.logger.debug("invalid result")
        } else {
            FlipboardManager.instance.logger.debug("result ${result.items}")
            val currentTimeMillis = System.currentTimeMillis()
            result.items.forEach {
                val item = itemsById.get(it.id)
                if (item == null) {
                    FlipboardManager.instance.logger.debug("null item for ${it.id}")
                } else {
                    // For example, a ttl of 60 read at time T expires at T + 60000 ms.
                    item.setActivity(it, it.ttl * 1000L + currentTimeMillis)
                }
            }
        }
    }

    override fun invoke(result: CommentaryResult) {
        applyCommentary(result)
    }
}
