package flipboard.util

import android.content.Context
import app.resources.StringIds
import flipboard.model.ConfigService
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import json.store.JsonBean
import java.util.concurrent.TimeUnit

/**
 * Metering of partner articles (a subscription service's magazine pages, e.g. a newspaper): a user who has not
 * subscribed may read [ConfigService.meteringMaxArticleCountPerSession] articles of the service per session (a day,
 * week or month, [ConfigService.meteringTimeUnit] times [ConfigService.meteringUnitsPerSession]); after that the
 * roadblock ([flipboard.gui.RoadBlock]) asks them to sign in or subscribe. The articles read are kept in the app's
 * preferences, per service, and forgotten after [ConfigService.meteringReadArticleExpirationTime] seconds.
 */
object MeteringHelper {

    /** How the user left the roadblock (usage "method"). */
    enum class ExitPath { cancel, subscribe, signIn }

    /** The metering screens (usage "display_style"). */
    enum class ViewType { roadblockPage }

    /**
     * Access to an item's magazine page: [UNLIMITED] when it is not metered, [METERED] while free reads are left,
     * [NONE] once the limit is reached (the reader shows the roadblock or the web page instead).
     */
    enum class State { NONE, METERED, UNLIMITED }

    /** Whether an item may be opened: [NONE] (no limit in the way) or [ROADBLOCKED] (sign-in or subscription needed). */
    enum class Status { NONE, ROADBLOCKED }

    /** The metering data the magazine page shows in its footer (the page's flipboardMagazineData). */
    class MeteringFooter : JsonBean() {
        @JvmField var service: String? = null
        @JvmField var serviceName: String? = null
        @JvmField var readCount = 0
        @JvmField var maxCount = 0
        @JvmField var status: String? = null
    }

    private const val PREF_PREFIX = "metering_read_"

    /** The metered service of [item], or null when its articles are not metered for this user. */
    private fun meteredService(item: FeedItem?): ConfigService? {
        if (item == null || !item.isFlipmagItem) {
            return null
        }
        val service = item.contentConfigService ?: return null
        if (!service.isSubscriptionService || service.meteringMaxArticleCountPerSession <= 0) {
            return null
        }
        val state = FlipboardManager.instance.currentUser.getSubscriptionState(service.id)
        return if (state == "subscribed") null else service
    }

    private fun sessionMillis(service: ConfigService): Long {
        val unit = when (service.meteringTimeUnit) {
            "week" -> TimeUnit.DAYS.toMillis(7)
            "month" -> TimeUnit.DAYS.toMillis(30)
            else -> TimeUnit.DAYS.toMillis(1)
        }
        return unit * Math.max(1, service.meteringUnitsPerSession)
    }

    /** The articles of [service] read (id -> time in ms), the expired ones dropped. */
    private fun readArticles(service: ConfigService): MutableMap<String, Long> {
        val now = System.currentTimeMillis()
        val expiry = TimeUnit.SECONDS.toMillis(service.meteringReadArticleExpirationTime)
        val stored = FlipboardManager.instance.prefs.getString(PREF_PREFIX + service.id, null) ?: return LinkedHashMap()
        val read = LinkedHashMap<String, Long>()
        for (entry in stored.split(',')) {
            val id = entry.substringBeforeLast('@', "")
            val time = entry.substringAfterLast('@', "").toLongOrNull() ?: continue
            if (id.isNotEmpty() && now - time < expiry) {
                read[id] = time
            }
        }
        return read
    }

    /** How many articles of [service] were read in the current session. */
    private fun readCount(service: ConfigService, read: Map<String, Long>): Int {
        val sessionStart = System.currentTimeMillis() - sessionMillis(service)
        return read.values.count { it >= sessionStart }
    }

    /** The metering state of [item] (see [State]). */
    @JvmStatic
    fun getState(@Suppress("UNUSED_PARAMETER") context: Context, item: FeedItem?): State {
        val service = meteredService(item) ?: return State.UNLIMITED
        val read = readArticles(service)
        if (read.containsKey(item?.id)) {
            return State.METERED
        }
        return if (readCount(service, read) >= service.meteringMaxArticleCountPerSession) State.NONE else State.METERED
    }

    /** Whether [item] may be opened now (see [Status]): an article read before stays open. */
    @JvmStatic
    fun getStatus(context: Context, item: FeedItem?): Status =
            if (getState(context, item) == State.NONE) Status.ROADBLOCKED else Status.NONE

    /** Counts [item] as read (once) for its service, when the service meters it. */
    @JvmStatic
    fun recordMetering(@Suppress("UNUSED_PARAMETER") context: Context, item: FeedItem?) {
        val service = meteredService(item) ?: return
        val id = item?.id ?: return
        val read = readArticles(service)
        if (!read.containsKey(id)) {
            read[id] = System.currentTimeMillis()
        }
        val stored = read.entries.joinToString(",") { "${it.key}@${it.value}" }
        FlipboardManager.instance.prefs.edit().putString(PREF_PREFIX + service.id, stored).apply()
    }

    /** "You have read %1$s of %2$s articles ... %3$s" for the service's session length. */
    @JvmStatic
    fun getReadCountFormat(service: ConfigService): String = FlipboardManager.instance.appContext.getString(
            when (service.meteringTimeUnit) {
                "week" -> StringIds.metering_status_week
                "month" -> StringIds.metering_status_month
                else -> StringIds.metering_status_day
            })

    /** The explanation of the limit ("%1$s free articles a day ...") for the service's session length. */
    @JvmStatic
    fun getExplanationFormat(service: ConfigService): String = FlipboardManager.instance.appContext.getString(
            when (service.meteringTimeUnit) {
                "week" -> StringIds.metering_explanation_week
                "month" -> StringIds.metering_explanation_month
                else -> StringIds.metering_explanation_day
            })

    /** The footer data of a metered magazine page of [item], or null when the item is not metered. */
    @JvmStatic
    fun buildFooter(@Suppress("UNUSED_PARAMETER") context: Context, item: FeedItem?): MeteringFooter? {
        val service = meteredService(item) ?: return null
        val count = readCount(service, readArticles(service))
        return MeteringFooter().apply {
            this.service = service.id
            serviceName = service.displayName()
            readCount = count
            maxCount = service.meteringMaxArticleCountPerSession
            status = app.util.Formatter2.format(getReadCountFormat(service), count, maxCount, serviceName)
        }
    }
}
