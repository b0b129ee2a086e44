package flipboard.gui.section

import io.reactivex.functions.Consumer
import flipboard.service.SectionEvents

internal class HideEventConsumer(
        private val presenter: SectionViewPresenter
) : Consumer<SectionEvents.HideEvent> {
    override fun accept(hideEvent: SectionEvents.HideEvent) {
        if (hideEvent is SectionEvents.SectionUpdate) {
            val section = hideEvent.section
            if (section.isGroup) {
                // Only group sections with an id are passed on to the paginator.
                val groupId = section.id
                if (groupId != null) {
                    SectionViewPresenter.getPaginator(presenter).refresh(groupId)
                }
            }
        }
    }
}
