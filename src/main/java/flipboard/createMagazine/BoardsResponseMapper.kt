/*
 * Drops the favorites list from addFavorite2 and re-emits the original board response, so
 * downstream consumers keep their type.
 */
package flipboard.createMagazine

import flipboard.model.BoardsResponse
import flipboard.service.Section
import io.reactivex.functions.Function

internal class BoardsResponseMapper(private val response: BoardsResponse) : Function<List<Section>, BoardsResponse> {
    override fun apply(it: List<Section>) = response
}
