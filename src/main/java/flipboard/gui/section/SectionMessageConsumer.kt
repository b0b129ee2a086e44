/*
 * Reacts to hide events for a section page by replacing hidden items with flagged versions that
 * carry the event's reason; other hide event types are ignored.
 */
package flipboard.gui.section

import flipboard.service.UserSession
import io.reactivex.functions.Consumer

class SectionMessageConsumer(private val owner: SectionPage, private val user: UserSession): Consumer<UserSession.HideEvent> {
    override fun accept(message: UserSession.HideEvent) {
        // An item-hidden event names its item directly, so no hidden check is needed.
        if (message is UserSession.ItemHiddenEvent) {
            val item = message.item
            owner.replaceWithFlaggedItem(item, message.reason)

        } else if (message is UserSession.SourceMutedEvent) {
            // replace all items that the user now hides after the source was muted
            owner.group.items
                    .filter { user.isItemHidden(it) }
                    .forEach {
                        owner.replaceWithFlaggedItem(it, message.reason)
                    }
        }
    }
}
