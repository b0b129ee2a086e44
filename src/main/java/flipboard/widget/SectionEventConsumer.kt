package flipboard.widget

import flipboard.service.Section
import io.reactivex.functions.Consumer

/** Recomputes a widget's pictures when an update of its section has ended. */
internal class SectionEventConsumer(private val updater: SectionWidgetUpdater) : Consumer<Section.SectionItemEvent> {
    override fun accept(event: Section.SectionItemEvent) {
        if (event is Section.SectionItemEvent.FetchEndedEvent) {
            updater.refreshImageItems()
        }
    }
}
