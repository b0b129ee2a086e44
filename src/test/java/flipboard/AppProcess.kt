package flipboard

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.Window
import android.view.ViewGroup
import android.widget.TextView
import flapserver.FlapServer
import flipboard.activities.SettingsActivity
import flipboard.app.CoreInitializer
import flipboard.util.LoginManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.net.URL
import java.time.Duration

/** The process start the tests share: the core made against the server stand-in, as in LaunchActivityTest. */
object AppProcess {
    fun start(server: FlapServer) {
        RuntimeEnvironment.getApplication().getSharedPreferences("flipboard_settings", 0).edit()
                .putString("server_baseurl", server.url()).putString("adserver_baseurl", server.url()).commit()
        Robolectric.setupContentProvider(CoreInitializer::class.java, "flipboard.app.coreinitializer")
    }

    fun waitUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * A user's look at a list just shown before a finger goes on it: real time passes (a search box's debounced first
     * query, which lays the list out again, lands), then the main looper idles.
     */
    fun settle() {
        Thread.sleep(400)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun signIn(email: String, password: String): String? {
        var outcome: String? = null
        LoginManager.signInWithPassword(email, password, null, null, object : LoginManager.SignInResultListener {
            override fun onSuccess(signInService: LoginManager.SignInService, isLogin: Boolean, userCredential: LoginManager.UserCredential?) {
                outcome = "signed in"
            }

            override fun onError(message: String?) {
                outcome = "error: $message"
            }
        })
        waitUntil("the sign-in") { outcome != null }
        return outcome
    }

    /** Signs in as the seed's reader (uid 1) through the app's own sign-in. */
    fun signIn() = assertEquals("signed in", signIn("reader@example.com", "secret123"))

    /** What the server stand-in holds for a user now (its userInfo answer). */
    fun serverUserInfo(server: FlapServer, uid: String): String = URL("${server.url()}/v1/flipboard/userInfo/$uid").readText()

    /** The texts of [view]: each visible text view drawn with a size (a view stacked at 0x0 counts for nothing). */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        (view is TextView || view is flipboard.gui.FLStaticTextView) && (view.width == 0 || view.height == 0) -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is flipboard.gui.FLStaticTextView -> listOfNotNull(view.text?.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** [view] measured and placed within the screen, as its window would on a device (a toast's: Robolectric shows no toast window). */
    fun laidOut(view: View): View {
        val screen = RuntimeEnvironment.getApplication().resources.displayMetrics
        view.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }

    /** The texts of [view] that the user sees: each text view laid out at a size and not clipped away by a parent. */
    fun shownTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView || view is flipboard.gui.FLStaticTextView ->
            if (view.width > 0 && view.height > 0 && view.getGlobalVisibleRect(android.graphics.Rect())) texts(view) else emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** On the sign-in or sign-up screen: a finger on Email, no saved accounts to offer, [email] typed and Next tapped; returns Next. */
    fun enterEmail(login: Activity, email: String): View {
        tap(login, login.findViewById(flipboard.app.R.id.account_login_email_button))
        var picker: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        waitUntil("the account picker") { picker = shadowOf(login).nextStartedActivityForResult; picker != null }
        shadowOf(login).receiveResult(picker!!.intent, 1002, null)
        val next = login.findViewById<View>(flipboard.app.R.id.account_login_email_next_button)
        waitUntil("the email step on screen") { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)); next.isShown && next.width > 0 }
        login.findViewById<android.widget.EditText>(flipboard.app.R.id.account_login_username_or_email).setText(email)
        tap(login, next)
        return next
    }

    /** A finger's tap on [view]: down, then up, at its centre on screen, sent to [activity] (or dialog); then the posted click runs. */
    fun tap(activity: Window.Callback, view: View) = press(activity::dispatchTouchEvent, centre(view), 60)

    /** A finger's long press on [view]: down, held past the long-press timeout with the main looper running, then up. */
    fun longPress(window: Window.Callback, view: View) = press(window::dispatchTouchEvent, centre(view), ViewConfiguration.getLongPressTimeout() + 100L)

    /** A finger's tap on [span] of [view]'s text, where its layout draws the span's middle. */
    fun tapSpan(window: Window.Callback, view: TextView, span: Any) {
        val text = view.text as android.text.Spanned
        val offset = (text.getSpanStart(span) + text.getSpanEnd(span)) / 2
        val line = view.layout.getLineForOffset(offset)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        press(window::dispatchTouchEvent, at[0] + view.totalPaddingLeft - view.scrollX + view.layout.getPrimaryHorizontal(offset) to
                at[1] + view.totalPaddingTop - view.scrollY + (view.layout.getLineTop(line) + view.layout.getLineBottom(line)) / 2f, 60)
    }

    /** A finger on menu item [id] of the toolbar on [activity]'s screen: its view on the bar, or "more options" first and then its row. */
    fun tapMenuItem(activity: Activity, id: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        val all = { root: View -> generateSequence(listOf(root)) { level -> level.flatMap { v -> if (v is ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }.takeIf { it.isNotEmpty() } }.flatten() }
        val toolbar = all(activity.window.decorView).filterIsInstance<android.support.v7.widget.Toolbar>().first { it.isShown && it.menu.findItem(id)?.isVisible == true }
        toolbar.findViewById<View>(id)?.takeIf { it.isShown }?.let { return tap(activity, it) }
        tap(activity, all(toolbar).first { it.javaClass.simpleName == "OverflowMenuButton" })
        val windows = android.view.WindowManagerGlobal.getInstance()
        val popup = windows.getRootView(windows.viewRootNames.last())
        val row = all(popup).filterIsInstance<TextView>().first { it.text.toString() == toolbar.menu.findItem(id).title.toString() }
        press(popup::dispatchTouchEvent, centre(row), 60)
        repeat(50) { if (toolbar.isOverflowMenuShowing) shadowOf(Looper.getMainLooper()).runOneTask() } // the list clicks once the row's press shows, and no further
    }

    /** A finger on row [key] of the settings page shown: the list dragged until most of the row shows, then tapped at its centre. */
    fun tapSetting(activity: SettingsActivity, key: String) {
        val page = activity.getCurrentFragment()!!
        val list = page.view!!.findViewById<android.widget.ListView>(android.R.id.list)
        val row = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { android.graphics.Rect().let { r -> it.getGlobalVisibleRect(r) && r.height() * 2 > it.height } && page.findPreference(key).title.toString() in shownTexts(it) } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the list laid out and still, as the user sees it
        for (direction in listOf(-1, 1)) repeat(20) { // down the list, then back up
            if (row() == null) scroll(activity, list, direction).also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        }
        tap(activity, row() ?: throw AssertionError("no row $key on screen: ${shownTexts(list)}"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the list clicks once the row's press shows
    }

    /** A finger on row [index] of the list in the alert dialog shown last. */
    fun tapChoice(index: Int) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        shadowOf(Looper.getMainLooper()).idle() // laid out
        tap(dialog, dialog.listView.getChildAt(index))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the list clicks once the row's press shows
    }

    /** A finger's slow drag over half of [view]'s height, held still before it lifts, so the list moves that far and does not fling. */
    private fun scroll(activity: Activity, view: View, direction: Int) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val from = at[1] + view.height / 2f - direction * view.height / 4f
        val time = SystemClock.uptimeMillis()
        val event = { action: Int, step: Int -> MotionEvent.obtain(time, time + step * 20L, action, at[0] + view.width / 10f, from + direction * minOf(step, 10) * view.height / 20f, 0) }
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0))
        for (step in 1..10) activity.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, step))
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 20))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun centre(view: View): Pair<Float, Float> {
        assertTrue("$view is not on screen", view.isShown && view.width > 0 && view.height > 0)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return at[0] + view.width / 2f to at[1] + view.height / 2f
    }

    /** A finger down at [at], held [hold] ms (the main looper running meanwhile for a long hold), then up; then idle. */
    private fun press(send: (MotionEvent) -> Boolean, at: Pair<Float, Float>, hold: Long) {
        val time = SystemClock.uptimeMillis()
        send(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at.first, at.second, 0))
        if (hold > 60) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold))
        send(MotionEvent.obtain(time, time + hold, MotionEvent.ACTION_UP, at.first, at.second, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A finger's drag along [view]'s height (down, moves, up sent to [activity]): [direction] -1 up, 1 down; then idle. */
    fun drag(activity: Activity, view: View, direction: Int) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 10f
        val from = at[1] + view.height / 2f - direction * view.height / 3f
        val time = SystemClock.uptimeMillis()
        val event = { action: Int, step: Int -> MotionEvent.obtain(time, time + step * 20L, action, x, from + direction * step * view.height / 15f, 0) }
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0))
        for (step in 1..10) activity.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, step))
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
