package flipboard.activities

import android.content.DialogInterface
import android.content.SharedPreferences
import flipboard.widget.FlipboardWidgetManager

/**
 * Stores how often the home screen widgets refresh (the rows of pref_widget_updates: never, hourly, daily; kept in
 * milliseconds under "widget_updates"), refreshes them and schedules their refresh alarm ("never" cancels it).
 */
internal class WidgetUpdatesListener(
        private val owner: SettingsSectionFragment,
        private val widgetPrefs: SharedPreferences,
        private val widgetManager: FlipboardWidgetManager
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val interval = when (which) {
            1 -> HOUR_MS
            2 -> DAY_MS
            else -> 0
        }
        widgetPrefs.edit().putInt("widget_updates", interval).apply()
        widgetManager.updateWidgets()
        widgetManager.scheduleAlarm(interval.toLong())
        owner.refreshPreference("pref_widget_updates")
        dialog.dismiss()
    }

    private companion object {
        const val HOUR_MS = 60 * 60 * 1000
        const val DAY_MS = 24 * HOUR_MS
    }
}
