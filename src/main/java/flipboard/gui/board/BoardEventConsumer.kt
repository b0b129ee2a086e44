package flipboard.gui.board

import flipboard.io.FavoritesManager
import io.reactivex.functions.Consumer

internal class BoardEventConsumer(private val owner: ProfilePageView) : Consumer<FavoritesManager.FavoritesEvent> {
    override fun accept(event: FavoritesManager.FavoritesEvent) {
        if (event is FavoritesManager.FavoritesEvent.RemovedEvent) {
            owner.loadMagazinesFor(event.favorite)
        } else if (event is FavoritesManager.FavoritesEvent.AddedEvent) {
            owner.loadMagazinesFor(event.favorite)
        }
    }
}
