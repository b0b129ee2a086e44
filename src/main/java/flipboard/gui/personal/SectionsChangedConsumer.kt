/*
 * Casts each event to SectionsChangedEvent, which holds because the upstream filter passes nothing
 * else. It then refreshes the fragment's sections before recomputing the visible ones.
 */
package flipboard.gui.personal

import flipboard.service.SectionsChangedEvent
import flipboard.service.UserEvent

import io.reactivex.functions.Consumer

/** Updates displayed tiles when [SectionsChangedEvent] events arrive. */
internal class SectionsChangedConsumer<T>(private val owner: AttachStateListener) : Consumer<UserEvent> {
    override fun accept(it: UserEvent?) {
        it as SectionsChangedEvent
        owner.fragment.run {
            refreshSections(it.user.sections, it.refreshRequested)
            refreshVisibleSections(false)
        }
    }
}
