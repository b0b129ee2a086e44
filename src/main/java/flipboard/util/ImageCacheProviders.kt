package flipboard.util

import flipboard.service.FlipboardManager
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File

/** Creates the disk cache of downloaded images (GIFs and raw image bytes) in the app's cache directory (50 MB). */
internal enum class DownloadCacheProvider : () -> Cache {
    INSTANCE;

    override fun invoke(): Cache =
            Cache(File(FlipboardManager.instance.appContext.cacheDir, "image_download_cache").also { ImageManager.downloadCacheDir = it }, 50L * 1024 * 1024)
}

/** The HTTP client for image downloads: the app's client with [ImageManager]'s disk cache. */
internal enum class ImageDownloadClientProvider : () -> OkHttpClient {
    INSTANCE;

    override fun invoke(): OkHttpClient =
            FlipboardManager.instance.networkManager2.client.newBuilder().cache(ImageManager.downloadCache).build()
}
