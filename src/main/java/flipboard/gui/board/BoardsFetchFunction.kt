/*
 * Turns a RecommendedBoards response into a favorites fetch. It stores each fetched section list
 * in the shared holder, then emits the original response again.
 */
package flipboard.gui.board

import flipboard.io.FavoritesManager
import flipboard.model.flapresponse.RecommendedBoards
import flipboard.service.Section
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class BoardsFetchFunction(internal val holder: Ref.ObjectRef<List<Section>>) : Function<RecommendedBoards, Observable<RecommendedBoards>> {
    override fun apply(bodyResponse: RecommendedBoards): Observable<RecommendedBoards> {
        // SectionListConsumer writes the fetched list to the holder before the map runs, so
        // downstream steps can read the list while they receive the response.
        return FavoritesManager.fetchFavorites()
                .doOnNext(SectionListConsumer(this))
                .map(RecommendedBoardsMapper(bodyResponse))
    }
}
