package flipboard.testing

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import flipboard.AppProcess
import flipboard.activities.SectionActivity
import flipboard.gui.actionbar.FLToolbar
import flipboard.gui.section.SectionFragment
import flipboard.gui.section.SectionPage
import flipboard.service.FeedUpdater
import flipboard.service.FlipboardManager
import flipboard.service.Section
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.time.Duration

/**
 * The process start of LaunchActivityTest (server stand-in, its URL in the settings, the core made by CoreInitializer),
 * then the seed's reader (user 1) signed in with a password, onboarding done; what the screen tests of jobs 39-57 look at and tap.
 */
abstract class SignedInReaderTest : ServerProcessTest() {
    @Before
    fun signInTheReader() {
        AppProcess.signIn()
        FlipboardManager.instance.markFirstLaunchDone()
    }

    protected fun waitUntil(what: String, shown: () -> Any? = { null }, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("timed out waiting for $what ${shown() ?: ""}", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The seed's section [remoteId] with its first page of items fetched. */
    protected fun fetched(remoteId: String): Section {
        val section = FlipboardManager.instance.currentUser.getOrAddSection(remoteId, null, null, "flipboard", null, false)
        FeedUpdater.updateFeed(section, true)
        waitUntil("the feed of $remoteId") { section.items?.isNotEmpty() == true }
        return section
    }

    /** What another user ([uid]) does on the server meanwhile: a GET of [endpoint] with [query]. */
    protected fun asUser(uid: String, endpoint: String, query: String): String = URL("${server.url()}/$endpoint/$uid?$query").readText()

    /** The server's own data (its field [name]), as the tests read and seed it. */
    @Suppress("UNCHECKED_CAST")
    protected fun <T> serverField(name: String): T = flapserver.FlapServer::class.java.getDeclaredField(name).apply { isAccessible = true }.get(server) as T

    protected fun texts(view: View): List<String> = AppProcess.texts(view)

    /** [text] on [screen] (waits for it; a failure lists the screen's views and texts). */
    protected fun waitForText(screen: View, text: String) =
            waitUntil("\"$text\" on screen", { "in " + tree(screen) }) { texts(screen).any { it.startsWith(text) } }

    private fun tree(view: View): String = view.javaClass.simpleName + (if (view.visibility != View.VISIBLE) "(hidden)" else "") +
            (if (view is TextView) "\"${view.text}\"" else "") +
            (if (view is ViewGroup && view.childCount > 0) (0 until view.childCount).joinToString(", ", "[", "]") { tree(view.getChildAt(it)) } else "")

    /** The header toolbar of the page that [screen] shows (waits for it). */
    protected fun headerToolbar(screen: SectionActivity): FLToolbar {
        var toolbar: FLToolbar? = null
        waitUntil("the section's header") {
            val flipView = (screen.supportFragmentManager.findFragmentByTag("section") as SectionFragment?)?.sectionPresenter?.flipView
            toolbar = flipView?.let { v -> (0 until v.childCount).map { v.getChildAt(it) }.filterIsInstance<SectionPage>() }
                    ?.firstOrNull { it.visibility == View.VISIBLE }?.headerView?.toolbar
            toolbar != null
        }
        return toolbar!!
    }

    /** The titles of the items [toolbar]'s menu lists. */
    protected fun menuTitles(toolbar: FLToolbar): List<String> =
            (0 until toolbar.menu.size()).map { toolbar.menu.getItem(it) }.filter { it.isVisible }.map { it.title.toString() }

    protected fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** The texts of the dialog shown last, once it is laid out. */
    protected fun dialogTexts(): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        return texts(ShadowDialog.getLatestDialog().window!!.decorView)
    }

    /** A finger's tap on the row or button that shows [text] in [root] (by default the dialog shown last), sent to its window. */
    protected fun tap(text: String, root: View = (ShadowDialog.getLatestDialog() as Dialog).window!!.decorView) {
        shadowOf(Looper.getMainLooper()).idle() // laid out
        var view: View? = find(root, text) ?: throw AssertionError("no \"$text\" in ${texts(root)}")
        while (view != null && !view.isClickable) view = view.parent as? View
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.window?.decorView === root.rootView }
        var context = view!!.context
        while (dialog == null && context !is Activity && context is ContextWrapper) context = context.baseContext
        AppProcess.tap(dialog ?: context as Activity, view)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // a list row clicks once its pressed state has shown
    }
}
