/*
 * Runs after a remove request: on success it rebuilds the favorites without the removed section
 * and emits a removal event, then the new full list; on failure it does nothing.
 */
package flipboard.io

import flipboard.model.FlapObjectResult
import flipboard.service.Section
import io.reactivex.functions.Consumer

/** After a remove: takes the section off the current favorites and tells the listeners. */
internal class FavoritesSectionAdder(private val removed: Section) : Consumer<FlapObjectResult<*>> {
    override fun accept(result: FlapObjectResult<*>) {
        if (result.success) {
            // The LinkedHashSet keeps the order of the remaining favorites.
            FavoritesManager.sections = FavoritesManager.sections.filterNot { it.isSameSection(removed) }.toCollection(LinkedHashSet())
            // The removal event goes out before the list.
            FavoritesManager.changes.emit(FavoritesManager.FavoritesEvent.RemovedEvent(removed.remoteId))
            FavoritesManager.changes.emit(FavoritesManager.FavoritesEvent.SectionsEvent(FavoritesManager.sections.toList()))
        }
    }
}
