/*
 * On an unmuted-source event, unhides the page's items from that item's source domain; other mute
 * events, or an item with no domain, change nothing.
 */
package flipboard.gui.section

import flipboard.service.UserSession
import io.reactivex.functions.Consumer

class UnmutedSourceConsumer(private val owner: SectionPage): Consumer<UserSession.MuteEvent> {
    override fun accept(event: UserSession.MuteEvent) {
        if (event.message == UserSession.MuteReason.UNMUTED_SOURCE) {
            event.item.sourceDomain?.let {
                owner.unhideItemsFromSource(it)
            }
        }
    }
}
