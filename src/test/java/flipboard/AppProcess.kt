package flipboard

import android.os.Looper
import android.view.View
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

/** The process start of the app against the server stand-in, as in LaunchActivityTest, and what tests do with it. */
object AppProcess {
    fun start(server: FlapServer) {
        RuntimeEnvironment.getApplication().getSharedPreferences("flipboard_settings", 0).edit()
                .putString("server_baseurl", server.url()).commit()
        Robolectric.setupContentProvider(CoreInitializer::class.java, "flipboard.app.coreinitializer")
    }

    fun waitUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Signs in as the seed's reader (uid 1) through the app's own sign-in. */
    fun signIn() {
        var outcome: String? = null
        LoginManager.signInWithPassword("reader@example.com", "secret123", null, null, object : LoginManager.SignInResultListener {
            override fun onSuccess(signInService: LoginManager.SignInService, isLogin: Boolean, userCredential: LoginManager.UserCredential?) {
                outcome = "signed in"
            }

            override fun onError(message: String?) {
                outcome = "error: $message"
            }
        })
        waitUntil("the sign-in") { outcome != null }
        assertEquals("signed in", outcome)
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
