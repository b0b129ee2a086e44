package flipboard.io

import flipboard.model.FlapObjectResult
import flipboard.service.Section
import io.reactivex.Observable
import io.reactivex.functions.Function

/** The favorites after a remove; an error when the server refused it. */
internal object FlapSectionsMapper : Function<FlapObjectResult<*>, Observable<List<Section>>> {
    override fun apply(result: FlapObjectResult<*>): Observable<List<Section>> {
        return if (result.success) {
            Observable.just(FavoritesManager.sections.toList())
        } else {
            Observable.error(IllegalStateException(result.errormessage ?: "favorites request failed"))
        }
    }
}
