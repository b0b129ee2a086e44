/*
 * Runs the first-launch cover activity through its full lifecycle without finishing onboarding,
 * which schedules a reminder alarm. The test fires that alarm's saved intent by hand and checks
 * notification 4: its title, its picture, the shown counter and the intent a tap opens. Opening
 * the activity from that tap must remove the alarm, and firing the old intent again must post
 * nothing.
 */
package flipboard.receivers

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import app.resources.R
import flipboard.activities.FirstLaunchCoverActivity
import flipboard.service.FlipboardManager
import flipboard.testing.ServerProcessTest
import flipboard.util.ActivityNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Job 17: leaving onboarding unfinished schedules the reminder; its alarm shows the "finish setup" notification. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are decoded as on a device
class FirstLaunchReminderTest : ServerProcessTest() {
    @Test
    fun leavingOnboardingSchedulesAReminderWhoseTapReopensIt() {
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifications = shadowOf(manager)
        // Leaving the activity without finishing onboarding is what schedules the alarm.
        Robolectric.buildActivity(FirstLaunchCoverActivity::class.java, ActivityNavigator.buildFirstLaunchIntent(app)).setup().pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        val alarm = alarms.peekNextScheduledAlarm()!!
        // The alarm's pending intent is sent by hand, so the test does not wait for the alarm's
        // time.
        val fired = shadowOf(alarm.operation).savedIntent
        assertEquals(FirstLaunchReminderReceiver::class.java.name, fired.component!!.className)

        app.sendBroadcast(fired)
        shadowOf(Looper.getMainLooper()).idle()
        val shown = notifications.getNotification(4)!!
        assertEquals(app.getString(R.string.first_launch_reminder_title), shown.extras.getString("android.title"))
        assertNotNull("its picture", shown.extras.getParcelable<android.graphics.Bitmap>("android.picture"))
        // The counter reads 1 after the first showing.
        assertEquals(1, FlipboardManager.instance.prefs.getInt("pref_times_first_launch_reminder_shown", 0))
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(FirstLaunchCoverActivity::class.java.name, tap.component!!.className)
        assertTrue(tap.getBooleanExtra("extra_from_reminder_notification", false))

        // once the user is in the app, the alarm shows nothing more
        manager.cancelAll()
        val controller = Robolectric.buildActivity(FirstLaunchCoverActivity::class.java, tap).setup()
        // Opening the activity from the tap removes the scheduled alarm.
        assertNull(alarms.peekNextScheduledAlarm())
        app.sendBroadcast(fired)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(notifications.getNotification(4))
        // The activity is taken through the rest of its lifecycle so the test ends with it
        // destroyed.
        controller.pause().stop().destroy()
    }
}
