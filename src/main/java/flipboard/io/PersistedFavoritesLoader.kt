package flipboard.io

import java.util.concurrent.Callable

/** Reads the kept favorites (none yet: empty, version 0). */
internal object PersistedFavoritesLoader : Callable<FavoritesWithVersion> {
    override fun call(): FavoritesWithVersion {
        return FavoritesStore.persister.get<FavoritesWithVersion>(FavoritesStore.favoritesKey, FavoritesTypeToken().type) ?: FavoritesWithVersion()
    }
}
