package flipboard.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import flipboard.app.CoreInitializer

/**
 * The home screen widget, in two sizes ([FlipboardWidgetSmall], [FlipboardWidgetMedium]); [FlipboardWidgetManager]
 * keeps the sections they show up to date and refreshes them on its alarm.
 */
open class FlipboardWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        CoreInitializer.initialize(context)
        val manager = FlipboardWidgetManager.instance
        manager.updateWidgets()
        manager.scheduleAlarm(manager.updateInterval)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        CoreInitializer.initialize(context)
        FlipboardWidgetManager.instance.removeWidgets(context, appWidgetIds)
        val editor = FlipboardWidgetManager.getPrefs(context).edit()
        appWidgetIds.forEach { editor.remove("${it}Section") }
        editor.apply()
    }
}
