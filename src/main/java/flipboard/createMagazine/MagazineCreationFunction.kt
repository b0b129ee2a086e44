/*
 * Runs after a magazine is created and first adds it to the current user. When addToHome is set,
 * it also builds a Section from the magazine's id, title and private flag and adds it as a
 * favorite. MagazineReturner then re-emits the magazine; otherwise the magazine passes straight
 * through.
 */
package flipboard.createMagazine

import flipboard.io.FavoritesManager
import flipboard.model.Magazine
import flipboard.service.FlipboardManager
import flipboard.service.MagazineVisibility
import flipboard.service.Section
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class MagazineCreationFunction(private val activity: CreateCustomMagazineActivity) : Function<Magazine, Observable<Magazine>> {
    override fun apply(magazine: Magazine): Observable<Magazine> {
        FlipboardManager.currentInstance.currentUser.addMagazine(magazine)
        return if (activity.addToHome
        ) Section(magazine.remoteid, "magazine", magazine.title, "flipboard", null, magazine.magazineVisibility == MagazineVisibility.privateMagazine).let { section -> FavoritesManager.addFavorite2(section, "magazine_creation").map(MagazineReturner(magazine)) } else Observable.just<Magazine>(magazine)
    }
}
