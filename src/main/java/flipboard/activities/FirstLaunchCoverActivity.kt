/*
 * Shows the first-launch cover screen, whose continue button restarts LaunchActivity. While the
 * activity lives, each ActivityCounter Started event sends a session broadcast. Intent extras
 * decide whether a reminder click is reported, which navFrom and partnerId are logged, and whether
 * a referral URL arriving within ten seconds opens instead of onboarding. The reminder is
 * cancelled in onResume and scheduled again in onDestroy while the app is still in first launch.
 * onResume also logs an enter event with the app view count.
 */
package flipboard.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import app.terms.TermsOfUse
import app.util.ActivityCounter
import app.util.ActivityCounter.ActivityEvent
import app.util.observeOnMainThread
import app.util.subscribeOnIo
import flipboard.gui.FirstLaunchCoverView
import flipboard.receivers.FirstLaunchReminderReceiver
import flipboard.service.FlipboardManager
import flipboard.service.SharedPrefsHolder
import flipboard.toolbox.usage.UsageEvent
import flipboard.toolbox.usage.UsageEvent.CommonEventData
import flipboard.toolbox.usage.UsageEvent.MethodEventData
import flipboard.util.FirstLaunchManager
import flipboard.util.LengthenUrlUtils
import flipboard.util.bindTo
import java.util.concurrent.TimeUnit

class FirstLaunchCoverActivity : FlipboardActivity() {

    /**
     * From where the user has came to the activity. Used for logging
     */
    private var navFrom: String? = null
    /**
     * Partner id from the usage_partner_id extra, sent with the enter event.
     */
    private var partnerId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenshotEnabled = false
        var coverView = FirstLaunchCoverView(this)
        setContentView(coverView)
        coverView.continueButton.setOnClickListener {
            val intent = LaunchActivity.intentFor(this@FirstLaunchCoverActivity, "firstlaunch")
            // CLEAR_TOP with NEW_TASK brings LaunchActivity up by clearing activities above an
            // existing instance in the task.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            // Only on API 18 or lower, with no activity counted visible and the shortcut_used
            // extra set, does the cover finish itself after continuing.
            if (Build.VERSION.SDK_INT <= 18
                    && !ActivityCounter.anyVisible
                    && getIntent().getBooleanExtra("shortcut_used", false)) {
                finish()
            }
        }
        var p = ActivityCounter.events.doOnNext {
            // Every Started event from ActivityCounter sends the session broadcast tagged
            // "firstlaunch_cover".
            if (it is ActivityEvent.Started) {
                UserSessionReceiver.sendSessionReceiverBroadcast(this@FirstLaunchCoverActivity, "firstlaunch_cover")
            }
        }.doOnNext {
        }
        p.bindTo(this).subscribe()

        var intent = getIntent()
        if (intent.getBooleanExtra("extra_from_reminder_notification", false)) {
            FirstLaunchReminderReceiver.onReminderClicked()
            // After reporting, the extra is removed from this activity's intent, so later reads of
            // getIntent no longer see it.
            intent.removeExtra("extra_from_reminder_notification")
        }
        navFrom = intent.getStringExtra("flipboard_nav_from")
        partnerId = intent.getStringExtra("usage_partner_id")
        if (intent.getBooleanExtra("subscribe_to_play_store_referral", false)) {
            val startTime = SystemClock.elapsedRealtime()
            var p1 = TermsOfUse.launchUrlSubject.subscribeOnIo().observeOnMainThread().filter {
                // Only URLs emitted within 10 seconds (10,000 ms) of this point pass. One arriving
                // at 12 s is dropped.
                SystemClock.elapsedRealtime() <= startTime + TimeUnit.SECONDS.toMillis(10)
            }.doOnNext {
                // a referral that came in time opens its link instead of onboarding
                LengthenUrlUtils.openLengthenedUrl(this, it.result, "firstlaunch", null)
                // The cover closes once the referral link is opened.
                finish()
            }.doOnError { }
            p1.bindTo(this).subscribe()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // If first launch is still unfinished when the cover is destroyed, a reminder is
        // scheduled; onResume cancels it again.
        if (FlipboardManager.getCurrentInstance().isFirstLaunch) {
            FirstLaunchReminderReceiver.scheduleReminder(this)
        }
    }

    override fun getScreenName() = "firstlaunch_cover"

    override fun onResume() {
        super.onResume()
        FirstLaunchManager.showStartupDialogs(this)
        FirstLaunchReminderReceiver.cancelReminder(this)
        // Reads the stored app view count, or 0 when none is stored.
        val viewCount = SharedPrefsHolder.globalSharedPrefs.getInt("app_view_count", 0)

        val usageEvent = UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.firstlaunch)
        usageEvent.set(CommonEventData.type, "cover")
        usageEvent.set(CommonEventData.method, MethodEventData.unknown)
        usageEvent.set(CommonEventData.nav_from, navFrom)
        usageEvent.set(CommonEventData.partner_id, partnerId)
        usageEvent.set(CommonEventData.view_count, viewCount)
        usageEvent.submit()

        // Logs the same navFrom and view count as source and quantity under first_launch_cover
        // through firebaseAnalytics2.
        val b = Bundle()
        b.putString("source", navFrom)
        b.putInt("quantity", viewCount)
        FlipboardManager.getCurrentInstance().firebaseAnalytics2.logEvent("first_launch_cover", b)
    }
}
