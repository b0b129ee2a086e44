/*
 * Fetches URL bytes over OkHttp, either through a shared client backed by a 20 MiB disk cache or
 * through a client the caller supplies. The cache and the cached client are both built lazily on
 * first use, so that first access reads preferences and picks storage. observeBytes passes the URL
 * through UrlToCachedBytes, which calls back into observeBytesWithClient with clientOf(). That
 * step maps the URL through UrlToBytesWithClient to fetchBytes. Non-success responses and
 * IOExceptions become null results, wrapped in ValueHolder on the Rx paths.
 */
package flipboard.util

import android.content.Context
import android.util.Pair
import app.rx.ValueHolder
import app.util.subscribeOnIo
import flipboard.service.FlipboardManager
import flipboard.service.SharedPrefsHolder
import io.reactivex.Observable
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

object Downloader {

    /**
     * The size is 20L * 1024 * 1024 = 20,971,520 bytes. The directory comes from getCacheDir with
     * deleteUnused set to true, so creating the cache also schedules deletion of the other storage
     * location.
     */
    private val downloadCache: Cache by lazy {
        val cacheDir = FlipboardManager.instance.appContext.getCacheDir("cache_v2", true)

        Cache(
            cacheDir, 20L * 1024 * 1024
        )
    }

    fun downloadCacheOf(): Cache = downloadCache

    /**
     * Shares the disk cache, so cacheable responses fetched here can later be answered by the
     * FORCE_CACHE requests below.
     */
    private val clientWithCache: OkHttpClient by lazy {
        OkHttpClient().newBuilder()
            .cache(downloadCacheOf())
            .build()
    }

    fun clientOf(): OkHttpClient = clientWithCache


    /**
     * Each URL is flatMapped through UrlToCachedBytes, which delegates to observeBytesWithClient
     * with the cached client.
     */
    @JvmStatic
    fun observeBytes(url: String): Observable<ValueHolder<Pair<ByteArray, String>?>> =
        (Observable.just(url)
            .subscribeOnIo())
            .flatMap(UrlToCachedBytes)

    fun observeBytesWithClient(url: String, client: OkHttpClient): Observable<ValueHolder<Pair<ByteArray, String>?>> =
        (Observable.just(url)
            .subscribeOnIo())
            .map(UrlToBytesWithClient(client))

    /**
     * The subscriber owns each emitted body and must close it.
     */
    fun downloadResponse(url: String, client: OkHttpClient): Observable<ResponseBody?> =
        (Observable.just(url)
            .subscribeOnIo())
            .map(DownloadFunction(client))

    /**
     * FORCE_CACHE makes OkHttp answer only from the cache and return a 504 on a miss. The result
     * is therefore true only for a cached successful response. `use` closes the response either
     * way.
     */
    fun checkUrlAvailable(url: String, client: OkHttpClient) =
        try {
            client.newCall(
                Request.Builder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .url(url)
                    .build()
            )
                .execute()
                .use { it.isSuccessful }
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }

    /**
     * Fire-and-forget. For example, two fetches of 1,000 and 500 bytes leave count at 2 and
     * byteCount at 1,500.
     */
    @JvmStatic
    fun subscribeCountingBytes(url: String, count: AtomicInteger, byteCount: AtomicLong) {
        observeBytes(url)
            .subscribe(ByteCountSubscriber(count, byteCount))
    }

    fun getBytesForClient(url: String, client: OkHttpClient): Pair<ByteArray, String>? =
        fetchBytes(url, client)

    /**
     * Reads only from the shared cache; see fetchBytesWithResponse.
     */
    @JvmStatic
    fun fetchBytesDefault(url: String): Pair<ByteArray, MediaType>? =
        fetchBytesWithResponse(url, clientWithCache)

    @JvmStatic
    fun clearCache() {
        downloadCache.evictAll()
    }

    /**
     * A blocking GET through the given client.
     */
    private fun fetchBytes(url: String, client: OkHttpClient): Pair<ByteArray, String>? {
        try {
            val response = client.newCall(Request.Builder().url(url).build()).execute()
            if (!response.isSuccessful) {
                return null
            }
            val body = response.body() ?: return null
            val bytes = body.bytes()
            // String interpolation turns a missing media type into the text "null" rather than a
            // null reference.
            val contentType = "${body.contentType()}"
            body.close()
            return Pair(bytes, contentType)
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Uses FORCE_CACHE, so no request reaches the network. Only a non-empty body yields a pair; an
     * empty or absent body, or an IOException, gives null.
     */
    fun fetchBytesWithResponse(url: String, client: OkHttpClient): Pair<ByteArray, MediaType>? {
        try {
            val call = client.newCall(Request.Builder().cacheControl(CacheControl.FORCE_CACHE).url(url).build())
            val body = call.execute().body() ?: return null
            val bytes: ByteArray? = body.bytes()
            body.close()
            if (bytes != null && bytes.isNotEmpty()) {
                return Pair(bytes, body.contentType())
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Chooses between the app-private dir from getDir and the external files dir for cacheDirName.
     * The "cache_location" preference defaults to "external". If the external dir exists, is
     * readable and the preference is not "internal", the external dir is returned and the private
     * dir becomes the unused one. Otherwise the private dir is returned and the external dir, or
     * null, is the unused one.
     */
    fun Context.getCacheDir(cacheDirName: String, deleteUnused: Boolean): File {
        val cacheLocation =
            SharedPrefsHolder.globalSharedPrefs2.getString(
                "cache_location",
                "external"
            )
        var internalCacheDir: File? = getDir(cacheDirName, Context.MODE_PRIVATE)
        var externalFileDir = getExternalFilesDir(cacheDirName)

        // getExternalFilesDir can return null when external storage is unavailable, and an
        // unreadable dir is treated the same way.
        externalFileDir = if (externalFileDir == null || !externalFileDir.canRead()) null else externalFileDir
        // Prefer the readable external dir unless internal storage was chosen; the other one is the unused dir
        if (externalFileDir != null && cacheLocation != "internal") {
            val newInternalDir = internalCacheDir
            internalCacheDir = externalFileDir
            externalFileDir = newInternalDir
        }
        // Runs the deletion through runInBackground instead of on the calling thread. The task
        // receives null when no external dir was usable.
        if (deleteUnused) {
            FlipboardManager.instance.runInBackground(DeleteFileAction(externalFileDir))
        }

        // The cast holds because the variable contains either getDir's result or the non-null
        // external dir.
        return internalCacheDir as File
    }
}
