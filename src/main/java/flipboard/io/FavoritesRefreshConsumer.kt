/*
 * For any favorites event, null included, starts a new favorites fetch on the IO scheduler and
 * leaves its result and errors to LoggingSubscriber.
 */
package flipboard.io

import app.rx.LoggingSubscriber
import app.util.subscribeOnIo
import flipboard.service.FlipboardManager
import io.reactivex.functions.Consumer

internal object FavoritesRefreshConsumer : Consumer<FavoritesManager.FavoritesEvent?> {
    override fun accept(favoritesEvent: FavoritesManager.FavoritesEvent?) {
        FavoritesManager.fetchFavorites()
            .subscribeOnIo()
            .subscribe(LoggingSubscriber())
    }
}
