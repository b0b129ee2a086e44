package flipboard.service

import app.rx.EventRelay
import flipboard.util.Logger
import io.reactivex.Observable
import okhttp3.Headers
import okhttp3.ResponseBody
import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A config file the server keeps up to date ("config.json", "contentGuide.json", ...), as
 * [FlipboardManager.watchedFile] hands it out: the app reads its local copy and hears through [updates] when a newer
 * copy has been stored.
 */
class ConfigSettingHolder(val name: String, dir: File) {
    /** The local copy. */
    val local: File = File(dir, name)
    private val lastModifiedFile = File(dir, "$name.lastModified")
    private val updateRelay = EventRelay<ConfigSettingHolder>()

    /** Emits this holder each time a newer copy has been stored. */
    fun updates(): Observable<ConfigSettingHolder> = updateRelay.observe()

    /** The local copy's bytes (none while no copy is stored). */
    fun readBytes(): ByteArray = if (local.exists()) local.readBytes() else ByteArray(0)

    /** When the local copy was written, and the server's Last-Modified value for it (null while none is stored). */
    fun lastModifiedInfo(): Pair<Long, String?> =
        Pair(local.lastModified(), if (lastModifiedFile.exists()) lastModifiedFile.readText() else null)

    /** Stores a copy from the server (with its Last-Modified value) and tells [updates]. */
    fun store(data: ByteArray, lastModified: String?) {
        local.parentFile?.mkdirs()
        local.writeBytes(data)
        if (lastModified != null) lastModifiedFile.writeText(lastModified) else lastModifiedFile.delete()
        updateRelay.emit(this)
    }

    /** Told when the file's copy is ready (the stored one at [load], a newer one after [fetch]) or could not be had. */
    interface ResourceLoadListener {
        /** [onlyLoadingRelevantLanguage] is true for a copy just downloaded (parse it all), false for the stored one. */
        fun onLoaded(name: String, data: ByteArray, onlyLoadingRelevantLanguage: Boolean)

        fun onError(msg: String)
    }

    /** A listener as screens keep it to remove it again ([removeListener]). */
    interface Listener : ResourceLoadListener

    private val listeners = CopyOnWriteArrayList<ResourceLoadListener>()

    @Volatile
    private var ready = false
    private var fresh = false

    /** After a failed or timed-out fetch, retry slowly (a minute) instead of soon (5 seconds). */
    @JvmField
    @Volatile
    var slowRetry = false

    /** Fails a fetch that takes too long ([onTimeout]); cleared when it ran. */
    @JvmField
    var timeoutTask: TimerTask? = null

    fun addListener(listener: ResourceLoadListener) {
        listeners.add(listener)
        if (ready) listener.onLoaded(name, getData() ?: ByteArray(0), fresh)
    }

    fun removeListener(listener: ResourceLoadListener) {
        listeners.remove(listener)
    }

    fun isReady(): Boolean = ready

    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    /** The copy's bytes, null while none is stored. */
    fun getData(): ByteArray? = if (local.exists()) readBytes() else null

    fun getBytes(): ByteArray? = getData()

    /** Makes the stored copy (if any) ready without asking the server. */
    fun load() {
        if (!ready && local.exists()) {
            ready = true
            fresh = false
            notifyListeners()
        } else if (!local.exists()) {
            fetch() // no copy yet: ask the server for one
        }
    }

    /** Emits this holder now when a copy is stored, then on each newer copy. */
    fun asObservable(): Observable<ConfigSettingHolder> =
        if (local.exists()) updates().startWith(this) else updates()

    /** Tells the listeners the copy is ready, or that there is none. */
    fun notifyListeners() {
        val data = getData()
        for (listener in listeners) {
            if (data != null) listener.onLoaded(name, data, fresh) else listener.onError("$name: no data")
        }
    }

    /** Asks the server for a newer copy (flap's static files by name, other files by url), failing after 30 seconds. */
    fun fetch() {
        val api = FlipboardManager.instance.flapClient2
        synchronized(this) {
            timeoutTask?.cancel()
            timeoutTask = TimeoutTask(this).also { timer.schedule(it, TIMEOUT_MILLIS) }
        }
        if (STATIC_FILES.contains(name)) {
            api.fetchStaticFile2(name, null, null).filter(ServiceLoadFilter(this)).subscribe(ServiceLoadCallback(this))
        } else {
            api.fetchFile(name, null, lastModifiedInfo().second).filter(ServiceFilter(this)).subscribe(ServiceReadyCallback(this))
        }
    }

    /** Fetches again after [delayMillis]. */
    fun scheduleRetry(delayMillis: Long) {
        timer.schedule(RetryTask(this), delayMillis)
    }

    /** The fetch took too long: listeners hear so unless a copy is ready, and later retries are slow. */
    fun onTimeout() {
        slowRetry = true
        if (!ready) {
            for (listener in listeners) listener.onError("$name: timed out")
        }
    }

    private class RetryTask(private val holder: ConfigSettingHolder) : TimerTask() {
        override fun run() {
            holder.fetch()
        }
    }

    companion object {
        private const val TIMEOUT_MILLIS = 30000L

        @JvmField
        val logger: Logger = Logger.getLogger("configsetting")

        /** The files flap serves as static files (the others are plain urls). */
        @JvmField
        val STATIC_FILES: Set<String> = setOf("config.json", "contentGuide.json", "dynamicStrings.json", "trendingSearches.json",
            "firstLaunchSections.json", "firstLaunchFeedDirect.json", "externalLibraryFeeds.json", "services.json")

        private val timer: Timer by lazy { Timer("configsetting", true) }

        /**
         * Whether a server answer leaves [holder] with a current copy: a 200 answer is stored (with its Last-Modified
         * header), a 304 answer keeps the stored copy; any other answer does not.
         */
        @JvmStatic
        fun matches(code: Int, body: ResponseBody?, headers: Headers, holder: ConfigSettingHolder): Boolean {
            synchronized(holder) {
                holder.timeoutTask?.cancel()
                holder.timeoutTask = null
            }
            return when (code) {
                200 -> {
                    if (body == null) return false
                    holder.fresh = true
                    holder.store(body.bytes(), headers.get("Last-Modified"))
                    holder.slowRetry = false
                    true
                }
                304 -> holder.local.exists()
                else -> false
            }
        }
    }
}
