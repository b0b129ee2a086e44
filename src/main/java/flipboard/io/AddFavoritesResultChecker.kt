package flipboard.io

import flipboard.model.flapresponse.AddFavoritesResponse
import flipboard.service.FlipboardStateException
import io.reactivex.functions.Consumer

/** Fails the add when the server refused it (the home carousel is full, or another error). */
internal object AddFavoritesResultChecker : Consumer<AddFavoritesResponse> {
    override fun accept(response: AddFavoritesResponse) {
        if (!response.success) {
            throw if (response.maxReached) FlipboardStateException() else IllegalStateException("add favorite failed: ${response.errorcode}")
        }
        response.favorites?.let { FavoritesSyncHandler.accept(it) }
    }
}
