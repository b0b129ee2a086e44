/*
 * Lets only fetch-started, fetch-ended and error events from a section's item stream through and
 * drops every other event kind.
 */
package flipboard.gui.notifications

import flipboard.service.Section
import io.reactivex.functions.Predicate

internal val SectionEventFilter =
        Predicate<Section.SectionItemEvent> {
            it is Section.SectionItemEvent.FetchStartedEvent || it is Section.SectionItemEvent.FetchEndedEvent || it is Section.SectionItemEvent.Error
        }
