/*
 * Reacts to favorites events: for a sections event it hands runWhenReady two actions in order,
 * first updating the carousel adapter's favorites, then running the pending newly-added refresh.
 */
package flipboard.gui

import flipboard.io.FavoritesManager
import io.reactivex.functions.Consumer

internal class AuthResultConsumer<T : Any>(val owner: HomeCarouselSection) : Consumer<FavoritesManager.FavoritesEvent> {

    override fun accept(favoritesEvent: FavoritesManager.FavoritesEvent) {
        if (favoritesEvent is FavoritesManager.FavoritesEvent.SectionsEvent) {
            owner.runWhenReady { owner.carouselAdapter.setFavorites(favoritesEvent.sectionList) }
            owner.runWhenReady(action = SectionRefreshAction(this))
        }
    }
}
