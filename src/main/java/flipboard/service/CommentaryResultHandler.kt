package flipboard.service

import flipboard.model.CommentaryResult
import flipboard.model.FeedItem

internal class CommentaryResultHandler(private val itemsById: Map<String, FeedItem>) : (CommentaryResult) -> Unit {

    fun applyCommentary(result: CommentaryResult) {
        if (result.items == null) {
            LoggerRegistry.logger().d("invalid result")
        } else {
            LoggerRegistry.logger().d("result ${result.items}")
            val currentTimeMillis = System.currentTimeMillis()
            result.items.forEach {
                val item = itemsById.get(it.id)
                if (item == null) {
                    LoggerRegistry.logger().d("null item for ${it.id}")
                } else {
                    item.setActivity(it, it.ttl * 1000L + currentTimeMillis)
                }
            }
        }
    }

    override fun invoke(result: CommentaryResult) {
        applyCommentary(result)
    }
}
