/*
 * Watches a section's fetch events and sets up the section in the activity once a fetch ends,
 * whether it succeeded or failed.
 */
package flipboard.activities

import android.os.Bundle
import flipboard.service.Section
import io.reactivex.functions.Consumer

internal class SectionLoadConsumer(
        private val activity: SectionActivity,
        private val section: Section,
        private val navFrom: String,
        private val extras: Bundle?
) : Consumer<Section.FetchEvent> {
    override fun accept(fetchEvent: Section.FetchEvent) {
        // All other fetch events are ignored. If several end or error events arrive, setup runs
        // again for each one.
        if (fetchEvent is Section.FetchEvent.FetchEndedEvent || fetchEvent is Section.FetchEvent.FetchErrorEvent) {
            activity.setupSection(section, section.remoteId, navFrom, extras)
        }
    }
}
