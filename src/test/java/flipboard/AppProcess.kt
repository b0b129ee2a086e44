package flipboard

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.ViewGroup
import android.widget.TextView
import flapserver.FlapServer
import flipboard.app.CoreInitializer
import flipboard.util.LoginManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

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

    /** A finger's tap on [view]: down, then up, at its centre on screen, sent to [activity] (or dialog); then the posted click runs. */
    fun tap(activity: Window.Callback, view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        assertTrue("$view is not on screen", view.isShown && view.width > 0 && view.height > 0)
        val time = SystemClock.uptimeMillis()
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x, y, 0))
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
