/*
 * Handles a section's fetch events on the main thread. A non-silent start shows the refreshing
 * indicator. An end marks any loaded items read, clears the user's unread count and redraws the
 * lists; any other event redraws without animation. Both non-start paths stop refreshing.
 */
package flipboard.gui.notifications

import flipboard.service.FlipboardManager
import flipboard.service.Section
import io.reactivex.functions.Consumer

internal class SectionEventConsumer(private val section: Section,
                                    private val tabs: NotificationSubTabs) : Consumer<Section.SectionItemEvent> {

    override fun accept(event: Section.SectionItemEvent) {
        if (event is Section.SectionItemEvent.FetchStartedEvent) {
            if (!event.isSilent) {
                tabs.adapter.setRefreshing(true)
            }
        } else if (event is Section.SectionItemEvent.FetchEndedEvent) {
            var animate = true

            val items = section.items
            if (!items.isEmpty()) {
                FlipboardManager.instance.markItemsRead(section, items)
                FlipboardManager.instance.currentUser.unreadCount = 0
            } else {
                // An empty result is drawn without animation.
                animate = false
            }
            tabs.applySection(section, animate)
            tabs.adapter.setRefreshing(false)
        } else {
            // some error occurred
            tabs.applySection(section, false)
            tabs.adapter.setRefreshing(false)
        }
    }
}
