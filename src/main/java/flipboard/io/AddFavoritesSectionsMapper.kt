/*
 * Ignores the add response and emits the current favorites once.
 */
package flipboard.io

import flipboard.model.flapresponse.AddFavoritesResponse
import flipboard.service.Section
import io.reactivex.Observable
import io.reactivex.functions.Function

/** The favorites after an add. */
internal object AddFavoritesSectionsMapper : Function<AddFavoritesResponse, Observable<List<Section>>> {
    override fun apply(response: AddFavoritesResponse): Observable<List<Section>> {
        // toList gives a new list, so later changes to the set aren't seen in it.
        return Observable.just(FavoritesManager.sections.toList())
    }
}
