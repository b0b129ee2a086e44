/*
 * Wraps an iterator as a function that returns the next contributor item, or null when none are
 * left.
 */
package flipboard.gui.community

import flipboard.service.Section

internal class IteratorNextFunction(val iterator: Iterator<Section.ContributorItem>): Function0<Section.ContributorItem?> {
    override fun invoke(): Section.ContributorItem? {
        return if (iterator.hasNext()) iterator.next() else null
    }
}
