/*
 * Stateless predicate that passes only section-deleted events and filters out every other section
 * event type.
 */
package flipboard.gui.section

import flipboard.service.Section
import io.reactivex.functions.Predicate

internal object SectionUpdateFilter : Predicate<Section.SectionEvent> {
    override fun test(it: Section.SectionEvent): Boolean = it is Section.SectionEvent.SectionDeletedEvent
}
