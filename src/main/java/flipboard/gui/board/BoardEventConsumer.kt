/*
 * Reloads the owner's magazine sections for the event's remote id when a magazine is added or
 * removed; any other favorites event is ignored.
 */
package flipboard.gui.board

import flipboard.io.FavoritesManager
import io.reactivex.functions.Consumer

internal class BoardEventConsumer(private val owner: ProfilePageView) : Consumer<FavoritesManager.FavoritesEvent> {
    override fun accept(event: FavoritesManager.FavoritesEvent) {
        if (event is FavoritesManager.FavoritesEvent.RemovedEvent) {
            owner.loadMagazineSections(event.remoteId)
        } else if (event is FavoritesManager.FavoritesEvent.AddedEvent) {
            owner.loadMagazineSections(event.remoteId)
        }
    }
}
