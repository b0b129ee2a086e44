package flipboard.io

import flipboard.service.Section
import io.reactivex.functions.Function

/** The server could not be asked: the kept favorites stand. */
internal object FeedSectionConverter : Function<Throwable, List<Section>> {
    override fun apply(error: Throwable): List<Section> {
        return FavoriteSectionMapper.toSections(PersistedFavoritesLoader.call().favorites)
    }
}
