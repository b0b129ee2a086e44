package flipboard.widget

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.resources.R
import flipboard.AppProcess
import com.afollestad.materialdialogs.MaterialDialog
import flipboard.activities.LaunchActivity
import flipboard.activities.SettingsActivity
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Jobs 74 and 75: a home-screen widget's update shows the cover stories (their image stories load from the server):
 * each size draws a story's title and picture, pages on its chevrons, opens the app on a tap and is redrawn when the
 * cover stories are refreshed; the interval chosen in Settings schedules the refresh alarm ("Never" cancels it); the
 * alarm refreshes the cover stories, also on mobile data.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp") // a tall phone: the settings' general page shows all its rows
class WidgetsTest : ServerProcessTest() {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun aWidgetShowsCoverStoriesAndItsAlarmRefreshesThem() {
        AppProcess.signIn()
        val user = FlipboardManager.instance.currentUser
        user.addSection(Section("flipboard/topic%2Ftechnology", "topic", "Technology", "flipboard", null, false), true, false, "test", "test")
        val widgets = AppWidgetManager.getInstance(context)
        val widgetId = shadowOf(widgets).createWidget(FlipboardWidgetSmall::class.java, R.layout.appwidget_small)
        assertTrue(widgetId in FlipboardWidgetManager.instance.widgetIds)
        val medium = shadowOf(widgets).createWidget(FlipboardWidgetMedium::class.java, R.layout.appwidget_medium)

        FlipboardWidgetSmall().onUpdate(context, widgets, intArrayOf(widgetId))
        val coverStories = FlipboardManager.instance.user.coverStories.remoteId
        assertEquals(coverStories, FlipboardWidgetManager.getPrefs(context).getString("${widgetId}Section", null))
        val shown = FlipboardWidgetManager.instance.getWidgetData(context, widgetId)
        assertEquals(coverStories, shown.section.remoteId)
        AppProcess.waitUntil("the widget's stories") { shown.section.items?.isNotEmpty() == true }
        // each widget draws the first image story, its title and picture; the chevrons page, a tap opens the app
        AppProcess.waitUntil("the stories drawn") { listOf(widgetId, medium).all { title(it) == "How coral reefs recover after a heatwave" } }
        AppProcess.waitUntil("the pictures drawn") { listOf(widgetId, medium).all { picture(it)?.width == 8 } }
        // the launcher's home screen holds both widgets
        val launcher = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        launcher.setContentView(android.widget.LinearLayout(launcher).apply { orientation = android.widget.LinearLayout.VERTICAL; listOf(widgetId, medium).forEach { addView(shadowOf(widgets).getViewFor(it), android.widget.LinearLayout.LayoutParams(-1, 0, 1f)) } }) // each in its cells
        AppProcess.waitUntil("the home screen laid out") { shadowOf(widgets).getViewFor(medium).width > 0 }
        AppProcess.tap(launcher, shadowOf(widgets).getViewFor(medium).findViewById(R.id.widget_chevron_next))
        AppProcess.waitUntil("the next story") { title(medium) == "The chemistry of a perfect loaf of bread" && picture(medium)?.width == 6 }
        AppProcess.tap(launcher, shadowOf(widgets).getViewFor(medium).findViewById(R.id.widget_chevron_previous))
        AppProcess.waitUntil("the previous story") { title(medium) == "How coral reefs recover after a heatwave" }
        AppProcess.tap(launcher, shadowOf(widgets).getViewFor(widgetId))
        val tap = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ComponentName(context, LaunchActivity::class.java), tap.component)
        assertEquals("widget", tap.getStringExtra("launch_from"))
        // Settings, "Widget updates", Hourly: the refresh alarm is scheduled each hour
        val settings = org.robolectric.Robolectric.buildActivity(SettingsActivity::class.java, Intent(context, SettingsActivity::class.java)).setup().get()
        chooseWidgetUpdates(settings, 1)
        val alarms = { shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.filter { shadowOf(it.operation).savedIntent.action == "widget_alarm_update" } }
        val alarm = alarms().single()
        assertEquals(3_600_000L, alarm.interval)

        // the magazine's editor flips the bread story into the reader's Weekend Reads: the alarm's refresh (on mobile data) shows it first
        val flip = URL("${server.url()}/v1/social/compose/2?target=500&url=https%3A%2F%2Fnews.example%2Fscience%2Fbread").openConnection() as HttpURLConnection
        flip.requestMethod = "POST"
        assertEquals(200, flip.responseCode)
        val refresh = shadowOf(alarm.operation).savedIntent
        assertEquals(ComponentName(context, FlipboardWidgetManager.AlarmReceiver::class.java), refresh.component)
        context.sendBroadcast(refresh)
        AppProcess.waitUntil("the refreshed widgets") { listOf(widgetId, medium).all { title(it) == "The chemistry of a perfect loaf of bread" } }
        // Never: no alarm is left
        chooseWidgetUpdates(settings, 0)
        assertTrue(alarms().isEmpty())
    }

    /** A finger's tap on the settings' "Widget updates" row, then on choice [index] (never, hourly, daily) of its dialog. */
    private fun chooseWidgetUpdates(settings: SettingsActivity, index: Int) {
        val list = settings.getCurrentFragment()!!.view!!.findViewById<android.widget.ListView>(android.R.id.list)
        val row = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "Widget updates" in AppProcess.shownTexts(it) } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the list laid out and still
        AppProcess.waitUntil("the row") { row() != null || false.also { AppProcess.drag(settings, list, -1); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) } }
        AppProcess.tap(settings, row()!!)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the list clicks once the row's press shows
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val choice = { dialog.recyclerView.findViewHolderForAdapterPosition(index)?.itemView }
        AppProcess.waitUntil("the choices laid out") { (choice()?.width ?: 0) > 0 }
        AppProcess.tap(dialog, choice()!!)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun title(widgetId: Int) = AppWidgetManager.getInstance(context).let { shadowOf(it).getViewFor(widgetId) }
            .findViewById<TextView>(R.id.widget_title).text.toString()

    /** The widget's picture, once the image loader's batch (delivered 200 ms after the download) is handed out. */
    private fun picture(widgetId: Int): Bitmap? {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val view = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId)
        return (view.findViewById<ImageView>(R.id.widget_background_image).drawable as? BitmapDrawable)?.bitmap
    }
}
