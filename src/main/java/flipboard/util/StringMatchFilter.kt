/*
 * Maps a URL string to whether the image download client can reach it.
 */
package flipboard.util

import io.reactivex.functions.Function

internal object UrlAvailable : Function<String, Boolean> {

    override fun apply(it: String): Boolean {
        return Downloader.checkUrlAvailable(it, ImageManager.imageDownloadClient)
    }
}
