/*
 * Unwraps the created magazine; a null one throws, which RxJava's map turns into an error signal.
 */
package flipboard.createMagazine

import flipboard.model.Magazine
import io.reactivex.functions.Function

internal object MagazineExtractor : Function<CreateMagazineResponse, Magazine> {
    override fun apply(it: CreateMagazineResponse): Magazine = it.magazine ?: throw IllegalArgumentException("Server sent a null magazine")
}
