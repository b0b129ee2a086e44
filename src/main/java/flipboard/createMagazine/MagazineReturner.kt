/*
 * Ignores the favorites list from addFavorite2 and re-emits the created magazine, so downstream
 * steps keep receiving a Magazine.
 */
package flipboard.createMagazine

import flipboard.model.Magazine
import flipboard.service.Section
import io.reactivex.functions.Function

internal class MagazineReturner(private val magazine: Magazine) : Function<List<Section>, Magazine> {
    override fun apply(it: List<Section>): Magazine = magazine
}
