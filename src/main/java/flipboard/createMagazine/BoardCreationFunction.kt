/*
 * Runs after the board request succeeds. It first announces the new board's remote id on
 * FavoritesManager.changes. When addToHome is set, it also adds the board as a favorite and then
 * re-emits the original response. An empty results list makes first() throw inside flatMap, so the
 * failure reaches BoardErrorConsumer.
 */
package flipboard.createMagazine

import flipboard.io.FavoritesManager
import flipboard.model.BoardsResponse
import flipboard.service.Section
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class BoardCreationFunction(private val activity: CreateCustomMagazineActivity) : Function<BoardsResponse, Observable<BoardsResponse>> {
    override fun apply(boardResponse: BoardsResponse): Observable<BoardsResponse> {
        FavoritesManager.changes.emit(FavoritesManager.FavoritesEvent.AddedEvent(boardResponse.results.first().remoteid))
        return if (activity.addToHome
        ) FavoritesManager.addFavorite2(Section(boardResponse.results.first()), "board_creation").map(BoardsResponseMapper(boardResponse)) else Observable.just<BoardsResponse>(boardResponse)
    }
}
