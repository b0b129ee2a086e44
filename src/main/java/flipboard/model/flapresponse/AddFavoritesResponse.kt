/*
 * Add-favorites result; maxReached is true exactly when errorcode equals 1100.
 */
package flipboard.model.flapresponse

class AddFavoritesResponse(
    val success: Boolean,
    val favorites: FavoritesResponse?,
    val errorcode: Int

) {
    val maxReached: Boolean
        get() = errorcode == 1100
}
