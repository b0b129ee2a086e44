/*
 * An Rx action that removes the URL's shared observable from observableCache while holding the
 * movieCache lock. It then logs how many entries remain.
 */
package flipboard.util

import io.reactivex.functions.Action

internal class UnsubscribeAction(
    private val url: String,
    private val listener: ImageManager.GifProgressUpdater?
) : Action {
    override fun run() {
        synchronized(ImageManager.movieCache) {
            ImageManager.observableCache.remove(url)
            ImageManager.gifLoadingConfig
                .debug("Unsubscribed, removing observable, for url: %s, %d left", url, ImageManager.observableCache.size)
        }
    }
}
