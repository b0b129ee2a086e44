package flipboard.util

import io.reactivex.functions.Action

internal class UnsubscribeAction(
    private val url: String,
    private val listener: ImageLoader.GifProgressUpdater?
) : Action {
    override fun run() {
        synchronized(ImageLoader.movieCache) {
            ImageLoader.observableCache.remove(url)
            ImageLoader.gifLoadingConfig
                .debug("Unsubscribed, removing observable, for url: %s, %d left", url, ImageLoader.observableCache.size)
        }
    }
}
