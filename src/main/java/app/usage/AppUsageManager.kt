/*
 * Collects app usage events for the shared UsageManager base, supplying the app-specific context
 * each event needs and the JSON encoding used to store and read events. Construction publishes the
 * manager through the companion's instance, schedules a daily timer task, starts a session with
 * recordLaunch and subscribes to connectivity changes. The getters read live FlipboardManager
 * state on each call, while recordLaunch alone replaces the session id held here. Companion
 * functions forward events to Firebase and queue crash reports through the published instance.
 */
package app.usage

import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import app.experiments.Experiments
import app.util.Formatter2
import flipboard.app.LocaleHelper
import flipboard.service.Config
import flipboard.service.FlipboardManager
import flipboard.toolbox.usage.UsageEvent
import flipboard.toolbox.usage.UsageManager
import okhttp3.OkHttpClient
import java.io.InputStream
import java.io.OutputStream
import java.util.Calendar
import java.util.Timer
import json.store.JsonHelper
import json.store.toList

/**
 * Usage manager of the app.
 *
 *
 * The [Companion] object holds values utilised as values by the usage code.
 */
class AppUsageManager(appContext: Context, httpClient: OkHttpClient) : UsageManager(appContext, httpClient, FirebaseEventForwarder(Companion), LogToServerFunction) {
    /**
     * Computed by AppVersionProvider on first access and reused for every later getVersion call.
     */
    private val appVersion by lazy(AppVersionProvider)

    /**
     * Null until recordLaunch runs, which init does before the constructor returns.
     */
    private var sessionId: String? = null

    init {
        // Set first so that companion callers such as reportCrash can reach this manager; a later
        // construction replaces it.
        instance = this

        // Seconds are ignored, so at 22:30 the delay is 86400000 - (79200000 + 1800000 + 60000) =
        // 5340000 ms, landing at 23:59, and at 23:59 the delay is zero.
        val c = Calendar.getInstance()
        // Milliseconds left until one minute before midnight
        val initialDelay = 86400000L - (
                c.get(Calendar.HOUR_OF_DAY) * 3600000L
                        + c.get(Calendar.MINUTE) * 60000L
                        + 60000L)
        // Fires DailyRefreshTask first after initialDelay and then every 24 hours on the timer's
        // own thread.
        Timer("usage").schedule(DailyRefreshTask(this), initialDelay, 86400000L)

        recordLaunch()

        // Only connectivity updates that pass NetworkAvailableFilter reach
        // NetworkAvailableConsumer, which is given this manager.
        FlipboardManager.instance.networkManager2.observeConnectivity.filter(NetworkAvailableFilter).subscribe(NetworkAvailableConsumer(this))
    }

    override fun serialize(usageEvent: Any): String? = JsonHelper.toJson(usageEvent)

    override fun serialize(usageEvent: Any, outputStream: OutputStream) = JsonHelper.writeToStream(usageEvent, outputStream)

    /**
     * Parses the stream as one UsageEvent per line and collects all of them into a list.
     */
    override fun readValues(inputStream: InputStream): List<UsageEvent> {
        return JsonHelper.lineIterator(inputStream, UsageEvent::class.java).toList()
    }

    /**
     * Pairs with startingUpload, so the shared active request counter returns to its earlier value
     * once an upload ends.
     */
    override fun finishedUpload() {
        FlipboardManager.instance.networkManager2.activeRequests.decrementAndGet()
    }

    override fun startingUpload() {
        FlipboardManager.instance.networkManager2.activeRequests.incrementAndGet()
    }

    override fun getActivatedVersion(): String? {
        return FlipboardManager.instance.activatedVersion()
    }

    override fun getAppMode(): String? {
        return FlipboardManager.instance.serviceApi.appMode
    }

    override fun getContentGuideEdition(): String? {
        // Prefers the current edition's locale and falls back to the content guide locale when
        // there is no edition or its locale is null.
        return FlipboardManager.instance.currentEdition?.locale ?: LocaleHelper.getContentGuideLocale()
    }

    /**
     * Reports true when the from_briefing preference is set and null otherwise, never false.
     */
    override fun getFromBriefing(): Boolean? {
        return if (FlipboardManager.instance.prefs.getBoolean("from_briefing",
                        false)) true else null
    }

    override fun getNetwork(): String? {
        return FlipboardManager.instance.networkManager2.networkType
    }

    override fun getNetworkOperatorName(): String? {
        val phone = FlipboardManager.instance.appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return phone.networkOperatorName
    }

    override fun getProductType(): UsageEvent.ProductType {
        return if (FlipboardManager.instance.isInBriefing) UsageEvent.ProductType.briefing_plus else UsageEvent.ProductType.android
    }

    override fun getReferringCampaign(): String? {
        return FlipboardManager.instance.prefs.getString("campaign", null)
    }

    override fun getRunningExperiments(): String? {
        return Experiments.getActiveExperiments()
    }

    override fun getSessionId(): String? {
        return sessionId
    }

    override fun getUdid(): String? {
        return FlipboardManager.instance.udid
    }

    override fun getUsageUrl(): String? {
        return Config.getConfig().UsageV2Host
    }

    override fun getUserId(): Long {
        val currentUser = FlipboardManager.instance.user.uid
        // parseLong throws NumberFormatException if the user's uid is not a decimal number.
        return java.lang.Long.parseLong(currentUser)
    }

    override fun getVersion(): String {
        return appVersion
    }

    /**
     * Start a new session, which happens on creation and on the daily refresh.
     */
    fun recordLaunch() {
        val prefs = FlipboardManager.instance.prefs
        val currentCount = prefs.getInt("launchCount", 0)
        val currentVersionCount = prefs.getInt("currentVersionLaunchCount", 0)
        // Both launch counters are incremented by one and written together in a single
        // asynchronous apply.
        prefs.edit().putInt("launchCount", currentCount + 1).putInt("currentVersionLaunchCount", currentVersionCount + 1).apply()

        val calendar = Calendar.getInstance()
        // Takes the year modulo 100, the day of the year and the new launch count modulo 100, all
        // zero padded, so day 45 with a new count of 112 gives an id ending in -045-12.
        sessionId = Formatter2.format("%02d-%03d-%02d", calendar.get(Calendar.YEAR)%100, calendar.get(Calendar.DAY_OF_YEAR), (currentCount+1)%100)
    }

    /**
     * Things we need access too without constructing the whole app manager.
     */
    companion object {
        /**
         * Reading this before any AppUsageManager is constructed throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: AppUsageManager

        fun sendToFirebase(event: UsageEvent) {
            val appEvents = FlipboardManager.instance.firebaseAnalytics2
            // The event name joins the category and the action with an underscore.
            val eventName = "${event.event_category}_${event.event_action}"
            val bundle = Bundle()

            // Int, Long, String, Float and Double values keep their type in the bundle, and any
            // other value is stored as its toString text.
            for ((key, value) in event.event_data) {
                when (value) {
                    is Int -> bundle.putInt(key, value)
                    is Long -> bundle.putLong(key, value)
                    is String -> bundle.putString(key, value)
                    is Float -> bundle.putFloat(key, value)
                    is Double -> bundle.putDouble(key, value)
                    else -> bundle.putString(key, value.toString())
                }
            }

            appEvents.logEvent(eventName, bundle)
        }

        /**
         * Builds a crash_report event from the last recorded section, item, URL and screen, plus
         * the exception class and the thread name.
         */
        fun reportCrash(thread: Thread, ex: Throwable) {
            val event = UsageEvent.create(
                        UsageEvent.EventAction.crash_report, UsageEvent.EventCategory.general)
                        .set(UsageEvent.CommonEventData.section_id, FlipboardManager.instance.crashInfo.lastSectionId)
                        .set(UsageEvent.CommonEventData.item_id,    FlipboardManager.instance.crashInfo.lastItemId)
                        .set(UsageEvent.CommonEventData.url,        FlipboardManager.instance.crashInfo.lastItemSourceUrl)
                        .set(UsageEvent.CommonEventData.nav_from,   FlipboardManager.instance.crashInfo.lastEnteredScreen)
                        .set(UsageEvent.CommonEventData.type,       ex.javaClass.name)
                        .set(UsageEvent.CommonEventData.target_id,  thread.name)
            // Queues the event in the manager's cache as a one-element list instead of sending it
            // right away.
            instance.addToCache(listOf(event))
        }
    }
}
