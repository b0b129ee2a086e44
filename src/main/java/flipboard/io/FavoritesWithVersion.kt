package flipboard.io

import flipboard.model.FeedSection

/** The favorites as last received, with the version the server gave them. */
class FavoritesWithVersion(val version: Int = 0, val favorites: List<FeedSection> = emptyList())
