package flipboard.activities

import android.os.Bundle
import flipboard.service.Section
import io.reactivex.functions.Consumer

internal class SectionLoadConsumer<T>(
        private val activity: SectionActivity,
        private val section: Section,
        private val navFrom: String,
        private val extras: Bundle?
) : Consumer<Section.FetchEvent> {
    override fun accept(fetchEvent: Section.FetchEvent) {
        if (fetchEvent is Section.FetchEvent.FetchEndedEvent || fetchEvent is Section.FetchEvent.FetchErrorEvent) {
            SectionActivity.showSection(activity, section, section.remoteId, navFrom, extras)
        }
    }
}
