/*
 * Turns a newly created board section into an Observable<Int>: it emits a favorite-added event,
 * logs a magazine event and starts adding the favorite, then returns the stream that adds the
 * board into the owner's magazine section.
 */
package flipboard.gui

import app.rx.ImageSubscriber
import flipboard.gui.board.MagazineDialogs
import flipboard.gui.section.ContributorInvites
import flipboard.io.FavoritesManager
import flipboard.service.Section
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class BoardCreationMapper<T, R> internal constructor(private val owner: BoardSectionResolver) : Function<Section, Observable<Int>> {

    override fun apply(boardSection: Section): Observable<Int> {

        FavoritesManager.changes.emit(FavoritesManager.FavoritesEvent.AddedEvent(boardSection.remoteId))
        MagazineDialogs.logMagazineEvent("topical_board", 1, "home_carousel", boardSection.tocSection)
        // Subscribed here with its own subscriber, so only the returned stream reaches the caller.
        FavoritesManager.addFavorite(boardSection, "board_creation").subscribe(ImageSubscriber())

        return ContributorInvites.addMagazineToSmartMagazine(boardSection, owner.magazineSection, owner.remoteId)
    }
}
