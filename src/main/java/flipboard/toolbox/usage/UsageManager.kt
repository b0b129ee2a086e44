package flipboard.toolbox.usage

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.TimeZone
import java.util.concurrent.Executors
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Collects the usage events ([UsageEvent.submit]): each one is kept in a local file, one JSON line per event, and
 * the file is sent to the usage server ([getUsageUrl]) when the network becomes available. Events marked for it
 * also go to the analytics [forwarder]. The app's subclass supplies the serialization and the values every event
 * carries ([Properties]).
 */
abstract class UsageManager(
    appContext: Context,
    private val httpClient: OkHttpClient,
    private val forwarder: (UsageEvent) -> Unit,
    private val errorLogger: (Throwable, String?) -> Unit
) {
    private val cacheFile = File(appContext.filesDir, "usage-events.json")
    private val worker = Executors.newSingleThreadExecutor()

    abstract fun serialize(usageEvent: Any): String?

    abstract fun serialize(usageEvent: Any, outputStream: OutputStream)

    abstract fun readValues(inputStream: InputStream): List<UsageEvent>

    abstract fun startingUpload()

    abstract fun finishedUpload()

    abstract fun getActivatedVersion(): String?

    abstract fun getAppMode(): String?

    abstract fun getContentGuideEdition(): String?

    abstract fun getFromBriefing(): Boolean?

    abstract fun getNetwork(): String?

    abstract fun getNetworkOperatorName(): String?

    abstract fun getProductType(): UsageEvent.ProductType

    abstract fun getReferringCampaign(): String?

    abstract fun getRunningExperiments(): String?

    abstract fun getSessionId(): String?

    abstract fun getUdid(): String?

    abstract fun getUsageUrl(): String?

    abstract fun getUserId(): Long

    abstract fun getVersion(): String

    /** Minutes between local time and UTC now. */
    open fun getUtcOffsetMinutes(): Int = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000

    /** Keeps [event] for upload (and logs it when [logEvent]); it is written out at once, so the caller may reuse it. */
    fun submit(event: UsageEvent, logEvent: Boolean) {
        if (logEvent) {
            Log.d("usage", serialize(event) ?: event.toString())
        }
        if (event.alsoSendToFirebase) {
            forwarder(event)
        }
        addToCache(listOf(event))
    }

    /** Appends [events] to the local file of events waiting for upload. */
    fun addToCache(events: List<UsageEvent>) {
        val lines = events.mapNotNull { serialize(it) }
        if (lines.isEmpty()) {
            return
        }
        worker.execute {
            try {
                FileOutputStream(cacheFile, true).bufferedWriter().use { writer ->
                    lines.forEach { writer.write(it); writer.write("\n") }
                }
            } catch (e: IOException) {
                errorLogger(e, "usage: could not keep ${lines.size} events")
            }
        }
    }

    /** Sends the waiting events to the usage server; they are dropped from the file once the server took them. */
    fun networkBecameAvailable() {
        worker.execute { upload() }
    }

    private fun upload() {
        val url = getUsageUrl()
        if (url.isNullOrEmpty() || !cacheFile.exists() || cacheFile.length() == 0L) {
            return
        }
        startingUpload()
        try {
            val body = RequestBody.create(MediaType.parse("application/json"), cacheFile.readBytes())
            httpClient.newCall(Request.Builder().url(url).post(body).build()).execute().use { response ->
                if (response.isSuccessful) {
                    cacheFile.delete()
                } else {
                    errorLogger(IOException("HTTP " + response.code()), "usage upload refused")
                }
            }
        } catch (e: Exception) {
            errorLogger(e, "usage upload failed")
        } finally {
            finishedUpload()
        }
    }

    companion object {
        /** "4.2.17.4629", with "-beta" / "-debug" marks for such builds. */
        @JvmStatic
        fun constructAppVersionString(version: String, buildNumber: Int, isBeta: Boolean, isDebug: Boolean): String =
            version + "." + buildNumber + (if (isBeta) "-beta" else "") + (if (isDebug) "-debug" else "")
    }
}
