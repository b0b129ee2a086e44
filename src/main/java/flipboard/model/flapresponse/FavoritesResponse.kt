package flipboard.model.flapresponse

import flipboard.model.FeedSection
import flipboard.model.FlapObjectResult

/**
 * Favorites flap response
 */
class FavoritesResponse(
    val results: List<FeedSection>?,
    val version: Int = 0
) : FlapObjectResult<Any>()
