/*
 * Measures one visit to a section (time spent, flips, taps, item views and ads) and reports it as
 * usage and Firebase events. All counters live in one mutable Values instance. trackSectionEnter
 * starts the clock, pause and resume subtract idle spans, the setters and track methods fill in
 * counts, and trackSectionExit builds the section "viewed" event from them before swapping in a
 * fresh Values. Calls therefore need the order enter, then any pause, resume or track calls, then
 * exit; pause and resume do nothing outside that window. The companion holds one shared relay of
 * SectionRef values.
 */
package flipboard.gui.section

import android.os.Bundle
import android.os.SystemClock
import app.experiments.carousel.NglExperiment
import app.rx.EventRelay
import app.usage.UsageEvents
import com.google.firebase.analytics.FirebaseAnalytics
import flipboard.model.Ad
import flipboard.model.FeedItem
import flipboard.service.Account
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.Logger
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit

class SectionUsageTracker constructor(private val isTabletLayout: Boolean = false) {


    /**
     * Holds all per-visit state; exit replaces the whole object instead of clearing fields one by
     * one.
     */
    private var session = Values()

    /**
     * Uses elapsedRealtime, so wall-clock changes do not skew it. Example: entered at 10,000 ms,
     * paused 2,000 ms in total, now 15,000 ms gives 3,000 ms.
     */
    private val layoutTimeSpent: Long
        get() = SystemClock.elapsedRealtime() - session.sessionStartTime - session.pausedTime

    /**
     * Adds the time reported through setSubActivitiesTime to the on-screen layout time.
     */
    private val totalTimeSpentMs: Long
        get() = layoutTimeSpent + session.subActivitiesTime


    private data class Values(
        var sessionStartTime: Long = 0,
        var pausedTime: Long = 0,
        var pausedTimestamp: Long = 0,
        var itemTappedCount: Int = 0,
        var flipCount: Int = 0,
        var subActivitiesTime: Long = 0,
        var reachedEndOfFeed: Boolean = false,
        var paused: Boolean = false,
        var sessionActive: Boolean = false
    ) {
        /**
         * Deduplicates pagebox display logging in trackItemTap; membership relies on FeedItem
         * equality.
         */
        val displayedItems = HashSet<FeedItem>()
        /**
         * Deduplicates item view logging, and its size is reported as number_items on exit.
         */
        val viewedItems = HashSet<FeedItem>()
        var extraFlips: Int = 0
        var viewCount: Int = 0
        /**
         * Stays null until the first addAd call; once set, its size replaces viewCount in
         * getViewCount.
         */
        var ads: MutableSet<Ad>? = null
    }


    /**
     * Overwrites rather than accumulates the sub-activity time.
     */
    fun setSubActivitiesTime(duration: Long) {
        session.subActivitiesTime = duration
    }

    fun getFlipCount(): Int {
        return session.flipCount
    }

    fun getItemTappedCount(): Int {
        return session.itemTappedCount
    }

    fun isPaused(): Boolean {
        return session.paused
    }

    fun hasReachedEndOfFeed(): Boolean {
        return session.reachedEndOfFeed
    }

    fun getSubActivitiesTime(): Long {
        return session.subActivitiesTime
    }

    fun incrementViewCount() {
        session.viewCount++
    }

    /**
     * A repeated pause moves the timestamp, so the paused span counts from the latest call.
     */
    fun pause() {
        if (session.sessionActive) {
            session.pausedTimestamp = SystemClock.elapsedRealtime()
            session.paused = true
        }
    }

    fun resume() {
        if (session.sessionActive) {
            // Skips the addition when pause was never called in this session. Example: paused at
            // 20,000 ms and resumed at 23,000 ms adds 3,000 ms.
            if (session.pausedTimestamp > 0)
                session.pausedTime += SystemClock.elapsedRealtime() - session.pausedTimestamp
            session.paused = false
        }
    }

    fun setReachedEndOfFeed(reachedEndOfFeed: Boolean) {
        session.reachedEndOfFeed = reachedEndOfFeed
    }

    fun setFlipCount(flipCount: Int) {
        session.flipCount = flipCount
    }

    fun setItemTappedCount(itemTapCount: Int) {
        session.itemTappedCount = itemTapCount
    }

    /**
     * Accumulates, unlike setFlipCount, and is reported only in the tablet case chosen on exit.
     */
    fun addExtraFlips(flips: Int) {
        session.extraFlips += flips
    }

    fun getViewCount(): Int {
        // Distinct ads win over the plain view counter once any ad is added. Example: viewCount 7
        // with 3 ads returns 3.
        return session.ads?.size ?: session.viewCount
    }

    fun addAd(ad: Ad) {
        if (session.ads == null)
            session.ads = LinkedHashSet()

        session.ads?.add(ad)
    }

    /**
     * Sets only the active flag and start time; the other counters keep whatever values they
     * already hold.
     */
    fun trackSectionEnter(section: Section, navFrom: String) {
        session.sessionActive = true
        session.sessionStartTime = SystemClock.elapsedRealtime()

        // usage event
        UsageEvents.createSectionEvent(UsageEvent.EventCategory.section, UsageEvent.EventAction.enter, section)
                .set(UsageEvent.CommonEventData.nav_from, navFrom)
                .submit(true)

        // Firebase analytics
        FlipboardManager.instance.firebaseAnalytics.logEvent("section_enter", Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, section.getRemoteId())
            putString(FirebaseAnalytics.Param.SOURCE, navFrom)
            // Title and content type are added to the Firebase bundle only when non-null.
            section.title?.let { putString(FirebaseAnalytics.Param.ITEM_NAME, it) }
            section.getContentType()?.let { putString(FirebaseAnalytics.Param.CONTENT_TYPE, it) }
        })
    }

    fun trackSectionExit(section: Section, navFrom: String) {
        // Closes any open pause first, so its span is subtracted before layoutTimeSpent is read.
        if (session.paused)
            resume()
        val event = UsageEvent.create(UsageEvent.EventAction.viewed, UsageEvent.EventCategory.section)
                .set(UsageEvent.CommonEventData.section_id, section.getRemoteId())
                .set(UsageEvent.CommonEventData.partner_id, section.getPartnerId2())
                .set(UsageEvent.CommonEventData.item_density_override, section.getProminenceOverrideType())
                .set(UsageEvent.CommonEventData.ad_type, section.getAdType())
                .set(UsageEvent.CommonEventData.referring_section_id, section.getReferringSectionId())
                .set(UsageEvent.CommonEventData.nav_from, navFrom)
                .set(UsageEvent.CommonEventData.type, UsageEvents.getSectionTypeName(section))
                .set(UsageEvent.CommonEventData.layout_time_spent, layoutTimeSpent)
                .set(UsageEvent.CommonEventData.tap_count, session.itemTappedCount)
                .set(UsageEvent.CommonEventData.number_items, session.viewedItems.size)
        // Tablet sections under the NGL experiment, bundle feeds or an NGL feed config report
        // extraFlips; all others report flipCount + 1, so 4 flips become 5.
        if (isTabletLayout && (NglExperiment.isExperimentActive() || section.isBundleFeed || section.nglFeedConfig != null))
            event.set(UsageEvent.CommonEventData.flip_count, session.extraFlips)
        else
            event.set(UsageEvent.CommonEventData.flip_count, session.flipCount + 1)

        event.set(UsageEvent.CommonEventData.view_count, getViewCount())

        // The success flag is sent only on tablet layouts, as 1 or 0.
        if (isTabletLayout)
            event.set(UsageEvent.CommonEventData.success, if (hasReachedEndOfFeed()) 1 else 0)

        val totalTimeSpentMs = totalTimeSpentMs
        // Time spent is sent only between 0 and 12 hours; outside that range only a warning is
        // logged and the field is left unset.
        if (totalTimeSpentMs <= TimeUnit.HOURS.toMillis(12L) && totalTimeSpentMs >= 0)
            event.set(UsageEvent.CommonEventData.time_spent, totalTimeSpentMs)
        else
            Logger.MAIN.warn("time_spent in section is too high/low to be accurate")

        // Paywall status and access level are attached only for paywall services.
        if (Account.isPaywallService(section.getService())) {
            val currentUser = FlipboardManager.instance.currentUser
            val serviceName = section.getService()
            event.set(UsageEvent.CommonEventData.partner_paywall_status, currentUser.getAccountStatus(serviceName))
            event.set(UsageEvent.CommonEventData.partner_paywall_access_level, currentUser.getAccountUserId(serviceName))
        }
        event.submit(true)

        // The extra end-of-feed event is sent only on tablets when the end was reached.
        if (hasReachedEndOfFeed() && isTabletLayout)
            UsageEvents.createSectionEvent(UsageEvent.EventCategory.general, UsageEvent.EventAction.end_of_feed, section)
                    .set(UsageEvent.CommonEventData.method, "never_load_more")
                    .submit()

        // The fresh Values has sessionActive false, so pause and resume are no-ops until the next
        // enter.
        session = Values()
    }

    fun trackItemTap(section: Section?, item: FeedItem, displayStyle: String, type: String, referringItemPosition: Int) {
        // Logs a pagebox display once per item per session; a null section passes a null remote
        // id.
        if (!session.displayedItems.contains(item)) {
            session.displayedItems.add(item)
            UsageEvents.logPageboxDisplay(section?.getRemoteId(), displayStyle, type, referringItemPosition)
        }
    }

    fun trackItemView(section: Section, item: FeedItem, navFrom: String) {
        // Logs each item once per session; rate-me items also raise the stored shown count.
        // Example: a stored count of 2 reports 3 and stores 3.
        if (!session.viewedItems.contains(item)) {
            session.viewedItems.add(item)
            UsageEvents.logDisplayItem(section, item, navFrom)
            if (item.isRateMe) {
                val count = FlipboardManager.instance.prefs.getInt("rate_me_shown_count", 0) + 1
                UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.alert)
                        .set(UsageEvent.CommonEventData.type, "rate_app")
                        .set(UsageEvent.CommonEventData.number_items, count)
                        .submit()
                FlipboardManager.instance.prefs.edit().putInt("rate_me_shown_count", count).apply()
            }
        }
    }


    companion object {

        /**
         * Exposed as a static field so Java callers can read it without the companion.
         */
        @JvmField
        val sectionEvents = EventRelay<SectionRef>()

    }
}
