/*
 * Asks for the favorites with the kept version and the local time. When the server sends results
 * under a different version, they are written to the store, the shared flag is raised and they are
 * mapped; otherwise the kept favorites are mapped. The flag is a Ref so the caller can read after
 * the chain whether new data was kept.
 */
package flipboard.io

import flipboard.service.FlipboardManager
import flipboard.service.Section
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref
import java.util.TimeZone

/**
 * Asks the server for the favorites newer than the kept ones; keeps what it sends (and marks [hasChanged]) and gives
 * the favorites as the user's sections.
 */
internal class FavoritesLoader(private val hasChanged: Ref.BooleanRef) : Function<FavoritesWithVersion, Observable<List<Section>>> {
    override fun apply(persisted: FavoritesWithVersion): Observable<List<Section>> {
        val now = System.currentTimeMillis()
        // Epoch seconds shifted by the zone offset: at UTC+2 the value is 7200 more than the UTC
        // seconds.
        val localTime = (now + TimeZone.getDefault().getOffset(now)) / 1000
        return FlipboardManager.instance.flapClient2.client.getFavorites(persisted.version, localTime)
            .map { response ->
                val results = response.results
                if (results != null && response.version != persisted.version) {
                    // The full data and the bare version are both written.
                    FavoritesStore.persister.put(FavoritesStore.favoritesKey, FavoritesWithVersion(response.version, results))
                    FavoritesStore.persister.put(FavoritesStore.versionKey, response.version)
                    hasChanged.element = true
                    FavoriteSectionMapper.toSections(results)
                } else {
                    // With no results or the same version, the kept list stands and the flag is
                    // left untouched.
                    FavoriteSectionMapper.toSections(persisted.favorites)
                }
            }
    }
}
