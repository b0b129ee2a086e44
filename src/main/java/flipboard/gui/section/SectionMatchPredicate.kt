/*
 * Lets through only SectionChangedEvent instances that concern the host page's own section,
 * compared with equals.
 */
package flipboard.gui.section

import flipboard.service.Section
import io.reactivex.functions.Predicate

internal class SectionMatchPredicate(private val host: SectionPage) : Predicate<Section.SectionEvent> {
    override fun test(it: Section.SectionEvent): Boolean = it.section == host.section && it is Section.SectionEvent.SectionChangedEvent
}
