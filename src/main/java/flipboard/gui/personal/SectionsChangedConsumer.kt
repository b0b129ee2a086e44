package flipboard.gui.personal

import flipboard.service.SectionsChanged
import flipboard.service.UserEvent

import io.reactivex.functions.Consumer

/** Updates displayed tiles when [SectionsChanged] events arrive. */
internal class SectionsChangedConsumer<T>(private val owner: AttachStateListener) : Consumer<UserEvent> {
    override fun accept(it: UserEvent?) {
        it as SectionsChanged
        owner.fragment.run {
            refreshSections(it.user.sections, it.refreshRequested)
            refreshVisibleSections(false)
        }
    }
}
