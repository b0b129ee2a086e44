package flipboard.gui.board

import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import io.reactivex.functions.Consumer

/** The favorites after a section was taken off the home carousel: the edit-home list shows them. */
internal class HomeSectionsConsumer(private val parent: AddToCarouselListener) : Consumer<List<Section>> {
    override fun accept(favorites: List<Section>) {
        val reorderDialog = parent.holder.adapter.reorderDialog
        reorderDialog.updateSections(favorites)
        MagazineDialogs.logSectionEdit(parent.section, UsageEvent.EventDataType.remove_from_home, reorderDialog.navMethod, "edit_home", 1)
    }
}
