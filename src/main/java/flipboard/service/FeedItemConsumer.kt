/*
 * Forwards each item emitted during a feed update to the shared updater, tagged with this update's
 * id, user, section and listener, with the boolean flag always false.
 */
package flipboard.service

import flipboard.model.FeedItem
import io.reactivex.functions.Consumer

/**
 * Passes each fetched [FeedItem] on to [FeedUpdater].
 */
internal class FeedItemConsumer(
    private val updateId: Long,
    private val user: UserSession,
    private val section: Section,
    private val listener: UpdateListener,
) : Consumer<FeedItem> {
    override fun accept(item: FeedItem) {
        FeedUpdater.instance.updateItem(updateId, user, item, section, false, listener)
    }
}
