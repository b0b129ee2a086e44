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

    private val downloadCache: Cache by lazy {
        val cacheDir = FlipboardManager.instance.appContext.getCacheDir("cache_v2", true)

        Cache(
            cacheDir, 20L * 1024 * 1024
        )
    }

    fun downloadCacheOf(): Cache = downloadCache

    private val clientWithCache: OkHttpClient by lazy {
        OkHttpClient().r()
            .cache(downloadCacheOf())
            .a()
    }

    fun clientOf(): OkHttpClient = clientWithCache


    @JvmStatic
    fun observeBytes(url: String): Observable<ValueHolder<Pair<ByteArray, String>>> =
        (Observable.just(url)
            .subscribeOnIo())
            .c(UrlToCachedBytes)

    fun observeBytesWithClient(url: String, client: OkHttpClient): Observable<ValueHolder<Pair<ByteArray, String>>> =
        (Observable.just(url)
            .subscribeOnIo())
            .d(UrlToBytesWithClient(client))

    fun downloadResponse(url: String, client: OkHttpClient): Observable<ResponseBody?> =
        (Observable.just(url)
            .subscribeOnIo())
            .d(DownloadFunction(client))

    fun checkUrlAvailable(url: String, client: OkHttpClient) =
        try {
            client.newCall(
                Request.Builder()
                    .cacheControl(CacheControl.b)
                    .b(url)
                    .a()
            )
                .execute()
                .use { it.r() }
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }

    @JvmStatic
    fun subscribeCountingBytes(url: String, count: AtomicInteger, byteCount: AtomicLong) {
        observeBytes(url)
            .a(ByteCountSubscriber(count, byteCount))
    }

    fun getBytesForClient(url: String, client: OkHttpClient): Pair<ByteArray, String>? =
        fetchBytes(url, client)

    @JvmStatic
    fun fetchBytesDefault(url: String): Pair<ByteArray, MediaType>? =
        fetchBytesWithResponse(url, clientWithCache)

    @JvmStatic
    fun clearCache() {
        downloadCache.a()
    }

    private fun fetchBytes(url: String, client: OkHttpClient): Pair<ByteArray, String>? {
        try {
            val response = client.newCall(Request.Builder().b(url).a()).execute()
            if (!response.r()) {
                return null
            }
            val body = response.a() ?: return null
            val bytes = body.b()
            val contentType = "${body.p()}"
            body.close()
            return Pair(bytes, contentType)
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }

    fun fetchBytesWithResponse(url: String, client: OkHttpClient): Pair<ByteArray, MediaType>? {
        try {
            val call = client.newCall(Request.Builder().cacheControl(CacheControl.b).b(url).a())
            val body = call.execute().a() ?: return null
            val bytes: ByteArray? = body.b()
            body.close()
            if (bytes != null && bytes.isNotEmpty()) {
                return Pair(bytes, body.p())
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    fun Context.getCacheDir(cacheDirName: String, deleteUnused: Boolean): File {
        val cacheLocation =
            SharedPrefsHolder.globalSharedPrefs2.getString(
                "cache_location",
                "external"
            )
        var internalCacheDir: File? = getDir(cacheDirName, Context.MODE_PRIVATE)
        var externalFileDir = getExternalFilesDir(cacheDirName)

        externalFileDir = if (externalFileDir == null || !externalFileDir.canRead()) null else externalFileDir
        // Prefer the readable external dir unless internal storage was chosen; the other one is the unused dir
        if (externalFileDir != null && cacheLocation != "internal") {
            val newInternalDir = internalCacheDir
            internalCacheDir = externalFileDir
            externalFileDir = newInternalDir
        }
        if (deleteUnused) {
            FlipboardManager.instance.runInBackground(DeleteFileAction(externalFileDir))
        }

        return internalCacheDir as File
    }
}
