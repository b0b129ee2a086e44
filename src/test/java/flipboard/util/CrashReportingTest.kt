package flipboard.util

import android.util.Log
import flipboard.AppProcess
import flipboard.activities.DetailActivity
import flipboard.service.FlipboardManager
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * Job 83: the crash reporter (the Crashlytics stand-in logs what it is given) knows the signed-in user; a handled
 * failure, the reader opened on a story that is no longer in its section, closes the reader and is reported with
 * what the reader was asked for.
 */
@RunWith(RobolectricTestRunner::class)
class CrashReportingTest : ServerProcessTest() {
    private fun crashlytics() = ShadowLog.getLogsForTag("Crashlytics")

    @Test
    fun aHandledFailureIsReportedForTheSignedInUser() {
        AppProcess.signIn()
        val told = crashlytics().map { it.msg }
        assertTrue(told.toString(), "user id 1" in told)
        assertTrue(told.toString(), "key username = reader" in told)

        val section = FlipboardManager.instance.currentUser.getOrAddSection("flipboard/topic%2Ftechnology", null, null, "flipboard", null, false)
        val reader = Robolectric.buildActivity(DetailActivity::class.java,
                ActivityNavigator.buildDetailIntent(app, "item-gone", section.remoteId, false, "widget")).setup().get()
        assertTrue(reader.isFinishing)
        val reported = crashlytics().filter { it.type == Log.ERROR }.map { it.throwable?.message }
        assertTrue(reported.toString(), "can't find a fitting detailview" in reported)
        assertTrue(crashlytics().map { it.msg }.any { it.startsWith("key extraInfo = ") && "item-gone" in it })
    }
}
