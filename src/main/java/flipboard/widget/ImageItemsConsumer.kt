package flipboard.widget

import flipboard.model.FeedItem
import io.reactivex.functions.Consumer

/** Recomputes a widget's pictures when its section hands out its items. */
internal class ImageItemsConsumer(private val updater: SectionWidgetUpdater) : Consumer<List<FeedItem>> {
    override fun accept(items: List<FeedItem>) {
        if (items.any { it.availableImage != null }) {
            updater.refreshImageItems()
        }
    }
}
