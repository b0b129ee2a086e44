package flipboard.widget

import flipboard.model.FeedItem
import io.reactivex.functions.Consumer

/** Recomputes a widget's pictures when its section hands out an item that has one. */
internal class ImageItemsConsumer(private val updater: SectionWidgetUpdater) : Consumer<FeedItem> {
    override fun accept(item: FeedItem) {
        if (item.availableImage != null) {
            updater.refreshImageItems()
        }
    }
}
