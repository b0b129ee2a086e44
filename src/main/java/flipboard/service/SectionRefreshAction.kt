/*
 * Runs when a section refresh completes, and only when count is positive.
 */
package flipboard.service

import flipboard.model.FeedItem
import io.reactivex.functions.Action

/**
 * Runs when a section refresh completes.
 */
internal class SectionRefreshAction(
    private val count: Int,
    private val section: Section,
    private val wasAutoRefresh: Boolean,
    private val sectionItems: List<FeedItem>
) : Action {
    override fun run() {
        if (count > 0) {
            section.lastRefreshTime = System.currentTimeMillis()
            section.setUpdating()
            if (!wasAutoRefresh) {
                // Example: items [b, c] against sectionItems [a, b, c] compare with takeLast(2) =
                // [b, c], which matches and posts the event; an empty items list matches
                // takeLast(0) and also posts it.
                if (section.items == sectionItems.takeLast(section.items.size)) {
                    Section.eventBus.accept(Section.SectionEvent.SectionDeletedEvent(section))
                }
            }
        }
    }
}
