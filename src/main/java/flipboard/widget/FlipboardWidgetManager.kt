/*
 * Tracks home-screen widgets of both sizes, keeps updaters for the sections they show, and
 * schedules periodic refreshes. The constructor stores the static instance and subscribes to
 * terms-of-use state, and every emission rebuilds the updaters through updateWidgets. Per-widget
 * section ids, the update interval and the last alarm time all live in the "widget_state"
 * preferences. removeWidgets drops unneeded updaters and stops the subscription once none remain;
 * resumeObserving starts it again. AlarmReceiver reads the static instance, so a manager must be
 * constructed first.
 */
package flipboard.widget

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.SystemClock
import app.terms.TermsOfUse
import app.util.getString
import flipboard.app.CoreInitializer
import flipboard.service.FeedUpdater
import flipboard.service.FlipboardManager
import flipboard.util.Logger
import io.reactivex.disposables.Disposable

class FlipboardWidgetManager(private val context: Context) {

    companion object {

        /**
         * Each construction overwrites this, so the most recently built manager wins; reading it
         * before any construction throws.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        lateinit var instance: FlipboardWidgetManager

        @JvmStatic
        fun getPrefs(context: Context): SharedPreferences = context.getSharedPreferences("widget_state", Context.MODE_PRIVATE)
    }

    val log = Logger.getLogger("widget")

    /**
     * Recomputed on every read: medium widget ids followed by small widget ids.
     */
    val widgetIds: IntArray
        get() =  AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, FlipboardWidgetMedium::class.java.name)) +
                 AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, FlipboardWidgetSmall::class.java.name))

    /**
     * -1 when unset; scheduleAlarm and AlarmReceiver act only on values above zero, so 0 or -1
     * disables updates.
     */
    val updateInterval: Long
        get() = getPrefs(context).getInt("widget_updates", -1).toLong()

    /**
     * Updaters for displayed sections, which getWidgetData looks up by section remote id.
     */
    private val widgets = arrayListOf<SectionWidgetUpdater>()
    /**
     * Non-null only while subscribed, which is what stops observeSections from subscribing twice.
     */
    private var sectionsObserver: Disposable? = null

    /**
     * The instance is stored before subscribing, so the observer's calls back into this manager
     * can run as soon as the subscription emits.
     */
    init {
        instance = this
        observeSections()
    }

    /**
     * Disposes and clears every updater. If any widget exists, it then creates a single
     * cover-stories updater and maps every widget to cover stories. With no widgets, the list
     * stays empty.
     */
    internal fun updateWidgets() {
        widgets.forEach { it.dispose() }
        widgets.clear()
        val ids = widgetIds

        if (!ids.isEmpty()) {
            val section = FlipboardManager.instance.user.coverStories
            widgets.add(SectionWidgetUpdater(context, section))
            // One preference write per widget; for example, ids 3 and 7 write the keys "3Section"
            // and "7Section".
            ids.forEach { getPrefs(context).edit()
                    .putString("${it}Section", FlipboardManager.instance.user.coverStories.remoteId)
                    .apply()
            }
        }
    }

    private fun observeSections() {
        if (sectionsObserver == null) {
            log.debug("addSectionsObserver")
            sectionsObserver = TermsOfUse.state.observe().subscribe(SectionSwitchObserver(this))
        }
    }

    fun resumeObserving() = observeSections()

    /**
     * If the "<id>Section" key is unset, the cover stories' remote id is returned but not stored.
     */
    fun getSectionId(context: Context, widgetId: Int): String {
        val section = getPrefs(context).getString("${widgetId}Section")
        if (section != null) {
            return section
        } else {
            return FlipboardManager.instance.user.coverStories.remoteId
        }
    }

    /**
     * Reuses the updater for the widget's section, or creates one and keeps it. If the stored id
     * matches no user section, the new updater shows cover stories.
     */
    fun getWidgetData(context: Context, widgetId: Int): SectionWidgetUpdater {
        val sectionId = getSectionId(context, widgetId)
        val user = FlipboardManager.instance.user
        return widgets.firstOrNull { it.section.remoteId == sectionId } ?:
                SectionWidgetUpdater(
                        context,
                        user.findSectionById(sectionId) ?: user.coverStories).also {
                    widgets.add(it)
                }
    }

    fun removeWidgets(context: Context, removedWidgetIds: IntArray) {
        // section ids still shown by the widgets that are not being removed
        val removedSections = (widgetIds.toList() - removedWidgetIds.toList()).map { getSectionId(context, it) }.distinct()
        // The iterator's remove avoids concurrent modification. Example: widgets 1 and 2 both show
        // section S; removing 1 leaves [S], so the S updater stays.
        widgets.listIterator().apply {
            while (hasNext()) {
                val widget = next()
                if (!removedSections.contains(widget.section.remoteId)) {
                    widget.dispose()
                    remove()
                }
            }
        }

        // With no updaters left, the terms subscription is disposed, so later terms changes no
        // longer rebuild widgets until resumeObserving is called.
        if (widgets.isEmpty()) {
            sectionsObserver?.let {
                log.debug("removeSectionsObserver")
                it.dispose()
                sectionsObserver = null
            }
        }
    }

    /**
     * Cancels the earlier alarm. If the stored interval is positive, it then sets an inexact
     * repeating alarm on elapsed time: the first run comes defaultInterval ms from now, and later
     * runs every interval ms.
     */
    fun scheduleAlarm(defaultInterval: Long) {
        with (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager) {
            val alarmIntent = Intent(context, AlarmReceiver::class.java).apply { action = "widget_alarm_update" }
            // The fixed request code and FLAG_UPDATE_CURRENT make every call resolve to the same
            // PendingIntent, which is what lets cancel remove an earlier alarm.
            val pi = PendingIntent.getBroadcast(context, 8276, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            val interval = updateInterval
            cancel(pi)
            if (interval > 0) {
                setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + defaultInterval, interval, pi)
            }
        }
    }

    /**
     * Handles the widget alarm action. For the boot-completed and user-present actions, it
     * refreshes only once at least one interval has passed since the last alarm refresh.
     */
    class AlarmReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Initialisation comes first because the static instance is read on the next line.
            CoreInitializer.initialize(context)
            val fsl = instance
            val action = intent.action
            var interval = fsl.updateInterval
            // Does nothing without widgets, with updates disabled (interval ≤ 0), or with a null
            // or blank action.
            if (fsl.widgetIds.isNotEmpty() && interval > 0L && action?.isNotBlank() == true) {
                var refresh = false
                if (action == Intent.ACTION_BOOT_COMPLETED || action == Intent.ACTION_USER_PRESENT) {
                    val currentTime = System.currentTimeMillis()
                    // With no stored time, this defaults to now, giving 0. Example: interval
                    // 3600000, last refresh 1000000 ms ago gives no refresh, and the interval
                    // becomes 2600000.
                    val lastUpdate = currentTime - getPrefs(context).getLong("pref_key_last_widget_alarm_update", currentTime)
                    if (lastUpdate >= interval) {
                        refresh = true
                    } else {
                        interval -= lastUpdate
                    }
                }
                if (refresh || action == "widget_alarm_update") {
                    // The timestamp is written before the refresh attempt and whatever its result,
                    // so later boot or user-present checks measure from this attempt.
                    getPrefs(context).edit().putLong("pref_key_last_widget_alarm_update", System.currentTimeMillis()).apply()
                    // Only when refreshCoverStories returns true is each updater's section fed to
                    // a background feed update and the alarm rescheduled, with the current
                    // interval as the first delay.
                    if (FlipboardManager.instance.user.refreshCoverStories(interval)) {
                        instance.widgets.forEach { FeedUpdater.updateFeed(it.section, true, background = true) }
                        fsl.scheduleAlarm(interval)
                    }
                }
            }
        }
    }
}
