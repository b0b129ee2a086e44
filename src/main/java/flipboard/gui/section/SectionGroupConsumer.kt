package flipboard.gui.section

import flipboard.service.UserSession
import io.reactivex.functions.Consumer

/**
 * An item of the user's feeds was hidden: takes it out of the section's pages.
 */
internal class SectionGroupConsumer(private val host: SectionViewPresenter) : Consumer<UserSession.HideEvent> {
    override fun accept(event: UserSession.HideEvent) {
        if (event is UserSession.ItemHiddenEvent) {
            event.item.id?.let { host.paginator.hideItem(it) }
        }
    }
}
