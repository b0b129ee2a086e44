/*
 * RxJava consumer of user-session hide events that forwards the id of each hidden group section to
 * the presenter's paginator. Other event types, non-group items and groups whose id is null are
 * dropped silently.
 */
package flipboard.gui.section

import io.reactivex.functions.Consumer
import flipboard.service.UserSession

internal class HideEventConsumer(
        private val presenter: SectionViewPresenter
) : Consumer<UserSession.HideEvent> {
    override fun accept(hideEvent: UserSession.HideEvent) {
        if (hideEvent is UserSession.ItemHiddenEvent) {
            val section = hideEvent.item
            if (section.isGroup()) {
                // Only group sections with an id are passed on to the paginator.
                val groupId = section.id
                if (groupId != null) {
                    presenter.paginator.hideItem(groupId)
                }
            }
        }
    }
}
