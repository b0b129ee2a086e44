/*
 * Passes each emitted list of feed items straight to the host page's layout notification.
 */
package flipboard.gui.section

import flipboard.model.FeedItem
import io.reactivex.functions.Consumer

internal class FeedItemsConsumer(private val host: SectionPage) : Consumer<List<FeedItem>> {
    override fun accept(list: List<FeedItem>) {
        host.notifyLayoutItems(list)
    }
}
