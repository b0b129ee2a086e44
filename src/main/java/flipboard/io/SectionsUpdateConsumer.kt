package flipboard.io

import flipboard.service.Section
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

/** Takes the loaded favorites as the current ones and tells the listeners when they changed. */
internal class SectionsUpdateConsumer(private val hasChanged: Ref.BooleanRef) : Consumer<List<Section>> {
    override fun accept(sections: List<Section>) {
        val changed = hasChanged.element || sections.toSet() != FavoritesManager.sections
        FavoritesManager.sections = LinkedHashSet(sections)
        if (changed) {
            FavoritesManager.changes.emit(FavoritesManager.FavoritesEvent.SectionsEvent(sections))
        }
    }
}
