/*
 * Checks that one submitted usage event is uploaded once, as a single JSON line carrying its own
 * data and the common properties, without touching the network. An OkHttp interceptor answers
 * every request itself and records the request URL and body in a queue. A UsageManager subclass is
 * built on that client and serializes each event to JSON with fixed common values. The test
 * installs that manager as the shared one, submits an event and signals that the network is
 * available, then reads the recorded upload. A second availability signal must then send nothing
 * within a second.
 */
package flipboard.toolbox.usage

import android.content.Context
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Job 82: a submitted usage event is kept with the common properties and uploaded to the usage server once. */
@RunWith(RobolectricTestRunner::class)
class UsageEventTest {
    /**
     * The interceptor fills this queue on OkHttp's thread, and the test thread drains it with poll
     * timeouts.
     */
    private val uploads = LinkedBlockingQueue<Pair<String, String>>()
    /**
     * The interceptor never calls chain.proceed(), so no connection is opened and every request
     * ends here.
     */
    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        val body = Buffer().also { chain.request().body()!!.writeTo(it) }.readUtf8()
        // The request is recorded before the response is built, so a waiting poll sees it as soon
        // as the upload is attempted.
        uploads.add(chain.request().url().toString() to body)
        Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .body(ResponseBody.create(null, "")).build()
    }.build()

    /** The app's usage manager (AppUsageManager, still pending) in its least: JSON lines, fixed common values. */
    private inner class TestUsageManager(context: Context) : UsageManager(context, client, {}, { e, _ -> throw e }) {
        // The cast is unconditional, so anything but a UsageEvent throws. event_data is turned
        // into a nested JSON object, whose keys are read back in the assertions below.
        override fun serialize(usageEvent: Any): String? = (usageEvent as UsageEvent).let {
            JSONObject().put("event_action", it.event_action).put("event_category", it.event_category)
                .put("prod_type", it.prod_type).put("event_data", JSONObject(it.event_data as Map<*, *>))
                .put("app_version", it.properties.app_version).put("uid", it.properties.uid).toString()
        }
        override fun serialize(usageEvent: Any, outputStream: OutputStream) = outputStream.write(serialize(usageEvent)!!.toByteArray())
        override fun readValues(inputStream: InputStream): List<UsageEvent> = emptyList()
        override fun startingUpload() {}
        override fun finishedUpload() {}
        override fun getActivatedVersion(): String? = null
        override fun getAppMode(): String? = "normal"
        override fun getContentGuideEdition(): String? = null
        override fun getFromBriefing(): Boolean? = false
        override fun getNetwork(): String? = "wifi"
        override fun getNetworkOperatorName(): String? = null
        // The overridden values returned here are the ones the assertions expect: "android" for
        // prod_type, the usage URL, uid 42 and the app version.
        override fun getProductType() = UsageEvent.ProductType.android
        override fun getReferringCampaign(): String? = null
        override fun getRunningExperiments(): String? = null
        override fun getSessionId(): String? = "session-1"
        override fun getUdid(): String? = "udid-1"
        override fun getUsageUrl(): String? = "https://usage.example/v1/events"
        override fun getUserId(): Long = 42
        override fun getVersion(): String = "4.2.17.4629"
    }

    @Test
    fun submittedEventIsUploadedWithItsDataAndCommonPropertiesOnce() {
        val manager = TestUsageManager(RuntimeEnvironment.getApplication())
        // submit() goes through the shared manager, so it must be set before the event is created.
        UsageEvent.sharedUsageManager = manager

        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.section)
            .set(UsageEvent.CommonEventData.section_id, "flipboard/topic%2Fscience")
            .set(UsageEvent.CommonEventData.nav_from, UsageEvent.NAV_FROM_BOTTOM_NAV)
            .submit()
        // This triggers the upload. The queue stays empty until it is called.
        manager.networkBecameAvailable()

        // Waits up to ten seconds for the upload. A timeout gives null and fails on !!.
        val (url, body) = uploads.poll(10, TimeUnit.SECONDS)!!
        assertEquals("https://usage.example/v1/events", url)
        // trim() drops a trailing newline, so a single event yields exactly one line.
        val lines = body.trim().lines()
        assertEquals(1, lines.size)
        val event = JSONObject(lines[0])
        assertEquals("enter", event.getString("event_action"))
        assertEquals("section", event.getString("event_category"))
        assertEquals("android", event.getString("prod_type"))
        // The encoded "%2F" must arrive unchanged, not decoded.
        assertEquals("flipboard/topic%2Fscience", event.getJSONObject("event_data").getString("section_id"))
        assertEquals("bottom_nav", event.getJSONObject("event_data").getString("nav_from"))
        assertEquals("4.2.17.4629", event.getString("app_version"))
        assertEquals(42L, event.getLong("uid"))

        // The event was already sent, so a second signal must produce no upload.
        manager.networkBecameAvailable()
        assertTrue(uploads.poll(1, TimeUnit.SECONDS) == null)
    }
}
