package flipboard.service

import flipboard.model.CommentaryResult
import flipboard.model.FeedItem
import io.reactivex.functions.Consumer

/** Gives each fetched commentary item to the feed item (or cross post) whose activity id it answers. */
internal class CommentaryUpdater(private val itemsByActivityId: Map<String, FeedItem>) : Consumer<CommentaryResult.Item> {
    override fun accept(commentary: CommentaryResult.Item) {
        itemsByActivityId[commentary.id]?.commentary = commentary
    }
}
