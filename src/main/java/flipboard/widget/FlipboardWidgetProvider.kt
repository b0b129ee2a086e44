/*
 * Draws the home screen widget and pages through its image stories. The host's update broadcast
 * refreshes the widget data in FlipboardWidgetManager, schedules its refresh alarm and redraws
 * each widget. Chevron taps come back as broadcasts whose action names a HomeWidget.Action; they
 * shift a per-widget counter kept in the manager's preferences and then redraw. draw picks the
 * story from that counter, sets the title at once and fills in the picture when it loads.
 * Subclasses choose the size only by their type.
 */
package flipboard.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import app.resources.R
import flipboard.activities.FlipboardActivity
import flipboard.activities.LaunchActivity
import flipboard.app.CoreInitializer
import flipboard.util.ImageManager
import io.reactivex.disposables.Disposable

/**
 * The home screen widget, in two sizes ([FlipboardWidgetSmall], [FlipboardWidgetMedium]); [FlipboardWidgetManager]
 * keeps the sections they show up to date and refreshes them on its alarm.
 */
open class FlipboardWidgetProvider : AppWidgetProvider() {
    companion object {
        /** The picture being loaded for each widget; a newer drawing of the widget drops it. */
        private val imageLoads = mutableMapOf<Int, Disposable>()
    }

    /**
     * Any provider that is not FlipboardWidgetSmall, including a plain FlipboardWidgetProvider,
     * gets the medium layout.
     */
    private val size: HomeWidget.Size
        get() = if (this is FlipboardWidgetSmall) HomeWidget.Size.Small else HomeWidget.Size.Medium

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Runs before FlipboardWidgetManager is used, since a broadcast can be the first thing a
        // newly started process handles.
        CoreInitializer.initialize(context)
        val manager = FlipboardWidgetManager.instance
        manager.updateWidgets()
        manager.scheduleAlarm(manager.updateInterval)
        appWidgetIds.forEach { draw(context, appWidgetManager, it) }
    }

    /** Pages through the items ([HomeWidget.Action]) or shows the section's new items; the host's broadcasts go on. */
    override fun onReceive(context: Context, intent: Intent) {
        // Actions that are not HomeWidget.Action names, including the host's update and delete
        // broadcasts, go to the base class, which calls onUpdate or onDeleted.
        val action = HomeWidget.Action.values().firstOrNull { it.name == intent.action } ?: return super.onReceive(context, intent)
        CoreInitializer.initialize(context)
        // Actions other than the two chevrons leave the counter as it is and only redraw.
        val step = when (action) {
            HomeWidget.Action.ACTION_NEXT_ITEM -> 1
            HomeWidget.Action.ACTION_PREVIOUS_ITEM -> -1
            else -> 0
        }
        val prefs = FlipboardWidgetManager.getPrefs(context)
        // Without any id extra the id falls back to 0, and the filter below drops it unless this
        // provider owns that id.
        val ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS) ?: intArrayOf(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        // javaClass is the subclass, so a broadcast for a small widget never pages a medium one.
        val own = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, javaClass))
        ids.filter { it in own }.forEach {
            // The counter is never wrapped here and may go negative; draw reduces it to an index.
            prefs.edit().putInt("${it}Item", prefs.getInt("${it}Item", 0) + step).apply()
            draw(context, AppWidgetManager.getInstance(context), it)
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        CoreInitializer.initialize(context)
        FlipboardWidgetManager.instance.removeWidgets(context, appWidgetIds)
        val editor = FlipboardWidgetManager.getPrefs(context).edit()
        appWidgetIds.forEach { editor.remove("${it}Section") }
        editor.apply()
    }

    /** Shows the widget's current image story: its title and picture; a tap opens the app, the chevrons page. */
    private fun draw(context: Context, appWidgetManager: AppWidgetManager, widgetId: Int) {
        val items = FlipboardWidgetManager.instance.getWidgetData(context, widgetId).imageItems
        // With no image stories the widget keeps whatever it showed last.
        if (items.isEmpty()) {
            return
        }
        // floorMod keeps the index in range even for negative counters: with 5 items, a counter of
        // -1 shows item 4 and a counter of 7 shows item 2.
        val item = items[Math.floorMod(FlipboardWidgetManager.getPrefs(context).getInt("${widgetId}Item", 0), items.size)]
        val views = RemoteViews(context.packageName, if (size == HomeWidget.Size.Small) R.layout.appwidget_small else R.layout.appwidget_medium)
        views.setTextViewText(R.id.widget_title, item.strippedTitle)
        val open = Intent(context, LaunchActivity::class.java).putExtra("launch_from", "widget")
                .putExtra(FlipboardActivity.WIDGET_TYPE_EXTRA, size.name.lowercase())
        // Using widgetId as the request code keeps each widget's PendingIntent separate, because
        // Android ignores extras when it matches PendingIntents.
        views.setOnClickPendingIntent(R.id.widget, PendingIntent.getActivity(context, widgetId, open, PendingIntent.FLAG_UPDATE_CURRENT))
        views.setOnClickPendingIntent(R.id.widget_chevron_next, page(context, widgetId, HomeWidget.Action.ACTION_NEXT_ITEM))
        views.setOnClickPendingIntent(R.id.widget_chevron_previous, page(context, widgetId, HomeWidget.Action.ACTION_PREVIOUS_ITEM))
        appWidgetManager.updateAppWidget(widgetId, views)
        // The title is already drawn; disposing the earlier load stops an older picture from
        // overwriting this one.
        imageLoads.remove(widgetId)?.dispose()
        // A failed load is ignored, so the widget stays without its picture.
        imageLoads[widgetId] = ImageManager.createRequestBuilder(context).load(item.availableImage).asBitmap().subscribe({
            views.setImageViewBitmap(R.id.widget_background_image, it)
            appWidgetManager.updateAppWidget(widgetId, views)
        }, { })
    }

    private fun page(context: Context, widgetId: Int, action: HomeWidget.Action): PendingIntent {
        val intent = Intent(context, javaClass).setAction(action.name).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        // For example, widget 7 with an action of ordinal 1 gets request code 15, which keeps its
        // next and previous PendingIntents apart.
        return PendingIntent.getBroadcast(context, widgetId * 2 + action.ordinal, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
