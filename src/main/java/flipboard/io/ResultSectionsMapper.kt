package flipboard.io

import flipboard.model.FlapObjectResult
import flipboard.service.Section
import io.reactivex.Observable
import io.reactivex.functions.Function

/** After a move: the favorites anew from the server (their order changed there). */
internal object ResultSectionsMapper : Function<FlapObjectResult<*>, Observable<List<Section>>> {
    override fun apply(result: FlapObjectResult<*>): Observable<List<Section>> {
        return if (result.success) {
            FavoritesManager.fetchFavorites()
        } else {
            Observable.error(IllegalStateException(result.errormessage ?: "favorites request failed"))
        }
    }
}
