/*
 * Writes a favorites response to the store, maps it to sections, replaces the current set and
 * emits the whole list; a response without results changes nothing.
 */
package flipboard.io

import flipboard.model.flapresponse.FavoritesResponse
import io.reactivex.functions.Consumer

/** Keeps the favorites the server sent and makes them the current ones. */
internal object FavoritesSyncHandler : Consumer<FavoritesResponse> {
    override fun accept(response: FavoritesResponse) {
        val results = response.results ?: return
        FavoritesStore.persister.put(FavoritesStore.favoritesKey, FavoritesWithVersion(response.version, results))
        FavoritesStore.persister.put(FavoritesStore.versionKey, response.version)
        val sections = FavoriteSectionMapper.toSections(results)
        // Sections that compare equal are kept once, in server order.
        FavoritesManager.sections = LinkedHashSet(sections)
        FavoritesManager.changes.emit(FavoritesManager.FavoritesEvent.SectionsEvent(sections))
    }
}
