package flipboard.service

import app.rx.EventRelay
import io.reactivex.Observable
import java.io.File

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
}
