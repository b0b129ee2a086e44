/*
 * Stores logged network requests as JSON files in a requestLogs folder under the app cache,
 * keeping at most the 50 newest. The interceptor writes entries through log, and loadEntries reads
 * them back newest first. The folder is prepared once, when the object is first used.
 */
package flipboard.io

import json.store.JsonHelper
import flipboard.model.RequestLogEntry
import flipboard.service.FlipboardManager
import okhttp3.Interceptor
import java.io.File

object RequestLogStore {
    private val logDir: File

    val interceptor: Interceptor

    init {
        val app = FlipboardManager.instance.appContext
        logDir = File(app.cacheDir, "requestLogs")
        // A plain file at this path would stop mkdirs from creating the folder, so it is removed
        // first.
        if (logDir.isFile) {
            logDir.delete()
        }
        logDir.mkdirs()

        interceptor = RequestLoggingInterceptor
    }

    fun log(entry: RequestLogEntry) {
        writeEntry(entry)
    }

    fun loadEntries(): List<RequestLogEntry> {
        val entryFiles = logDir.listFiles()
                ?: return emptyList<RequestLogEntry>()

        val entries = ArrayList<RequestLogEntry>()
        // Entries come out newest first, and files for which JsonHelper returns null are skipped.
        for (f in entryFiles.sortedWith(FileRecencyComparator())) {
            val requestLogEntry = JsonHelper.readFile(f, RequestLogEntry::class.java)
            if (requestLogEntry != null) {
                entries.add(requestLogEntry)
            }
        }
        return entries
    }

    /**
     * Synchronized so that each write and its pruning finish before the next write starts.
     */
    @Synchronized private fun writeEntry(entry: RequestLogEntry) {
        // Adding the current millis keeps two entries with the same start time from sharing a
        // file.
        val filename = "${entry.startTimeUTC}-${System.currentTimeMillis()}.json"
        File(logDir, filename)
                .also { it.delete() }
                .also { JsonHelper.writeToFile(entry, it) }

        // Deleting the oldest entries as we add new ones, so this dir stays small.
        val fileList = logDir.listFiles()?.sortedWith(FileRecencyComparatorAlt())
        if (fileList != null) {
            // Example: once a 51st file is written, the file with the oldest modified time is
            // deleted.
            for (f in fileList.drop(50)) {
                f.delete()
            }
        }
    }
}
