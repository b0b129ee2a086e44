package flipboard.widget

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import flipboard.AppProcess
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Jobs 74 and 75: a home-screen widget's update shows the cover stories (their image stories load from the server)
 * and schedules the refresh alarm at the chosen interval; the alarm refreshes and records when it ran.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetsTest : ServerProcessTest() {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun aWidgetShowsCoverStoriesAndItsAlarmRefreshesThem() {
        AppProcess.signIn()
        val user = FlipboardManager.instance.currentUser
        user.addSection(Section("flipboard/topic%2Ftechnology", "topic", "Technology", "flipboard", null, false), true, false, "test", "test")
        FlipboardWidgetManager.getPrefs(context).edit().putInt("widget_updates", 3_600_000).commit()
        val widgets = AppWidgetManager.getInstance(context)
        val widgetId = shadowOf(widgets).createWidget(FlipboardWidgetSmall::class.java, android.R.layout.simple_list_item_1)
        assertTrue(widgetId in FlipboardWidgetManager.instance.widgetIds)

        FlipboardWidgetSmall().onUpdate(context, widgets, intArrayOf(widgetId))
        val coverStories = FlipboardManager.instance.user.coverStories.remoteId
        assertEquals(coverStories, FlipboardWidgetManager.getPrefs(context).getString("${widgetId}Section", null))
        val shown = FlipboardWidgetManager.instance.getWidgetData(context, widgetId)
        assertEquals(coverStories, shown.section.remoteId)
        AppProcess.waitUntil("the widget's stories") { shown.section.items?.isNotEmpty() == true }

        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        val alarm = alarms.single { shadowOf(it.operation).savedIntent.action == "widget_alarm_update" }
        assertEquals(3_600_000L, alarm.interval)

        val refresh = shadowOf(alarm.operation).savedIntent
        assertEquals(ComponentName(context, FlipboardWidgetManager.AlarmReceiver::class.java), refresh.component)
        context.sendBroadcast(refresh)
        AppProcess.waitUntil("the alarm's refresh") { FlipboardWidgetManager.getPrefs(context).contains("pref_key_last_widget_alarm_update") }
        assertTrue(FlipboardWidgetManager.getPrefs(context).getLong("pref_key_last_widget_alarm_update", 0L) > 0L)
    }
}
