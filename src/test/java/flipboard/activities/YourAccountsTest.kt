/*
 * Drives settings to the accounts screen and checks that it lists the signed-in accounts and that
 * tapping a row opens ServiceListActivity for that account. It then links a read-later account
 * through the service's sign-in pages served by the test server, removes it through its sign-out
 * screen, and checks the server's user record after each step. Finally it links a paper service
 * and checks that its lists show the paper's sections. The steps share the signed-in user and the
 * server, so their order matters. Two helpers keep the steps short: one opens a fresh accounts
 * screen, the other submits a service's sign-in form.
 */
package flipboard.activities

import android.content.Intent
import android.widget.ListView
import app.resources.R
import flipboard.AppProcess
import flipboard.service.FlipboardManager
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 25: settings "your accounts" lists the services the reader is signed in to; a tap opens the service's lists
 * (a linked paper's lists are its sections on the server).
 * A read-later service (pocket) linked on the server's sign-in pages is removed from its sign-out screen, here and on
 * the server.
 */
@RunWith(RobolectricTestRunner::class)
class YourAccountsTest : ServerProcessTest() {
    /** Settings, "your accounts": the screen and its list. */
    private fun yourAccounts(): Pair<GenericFragmentActivity, ListView> {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent().putExtra("pref_section_key", 0)).setup().get()
        AppProcess.tapSetting(settings, "pref_accounts")
        // Under Robolectric a tap only records the started intent, so the accounts screen is built
        // by hand from it.
        val opened = shadowOf(settings).nextStartedActivity
        val accounts = Robolectric.buildActivity(GenericFragmentActivity::class.java, opened).setup().get()
        // The title extra shows that the generic fragment screen was opened for the accounts page
        // and not for another setting.
        assertEquals(settings.getString(R.string.your_accounts), opened.getStringExtra(GenericFragmentActivity.EXTRA_TITLE))
        return accounts to accounts.window.decorView.findViewById(android.R.id.list)
    }

    /** The user fills in the service's sign-in form; the pages end at the app's link with the user's info. */
    private fun signInOnTheServicePages(login: ServiceLoginActivity, form: String) {
        // The WebView is the content root's only child here; the test fetches its last URL itself
        // to check that the page really is a password form.
        val pages = login.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.webkit.WebView
        assertTrue(java.net.URL(shadowOf(pages).lastLoadedUrl).readText().contains("name=\"password\""))
        // The form is posted to the same URL with redirects off, so the 302 and its Location
        // header stay visible to the test.
        val post = java.net.URL(shadowOf(pages).lastLoadedUrl).openConnection() as java.net.HttpURLConnection
        post.instanceFollowRedirects = false
        post.doOutput = true
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        post.outputStream.use { it.write(form.toByteArray()) }
        assertEquals(302, post.responseCode)
        // Handing the redirect target to the page's client does what a real WebView would do,
        // letting the login activity see the app's link and finish linking.
        shadowOf(pages).webViewClient.shouldOverrideUrlLoading(pages, post.getHeaderField("Location"))
    }

    @Test
    fun yourAccountsOpensTheListsALinkedReadLaterServiceIsRemovedAndALinkedPaperShowsItsLists() {
        AppProcess.signIn()
        val (accounts, list) = yourAccounts()
        // At first the list holds only the reader's own account row.
        assertEquals(listOf("flipboard: Ada Reader"), AppProcess.texts(list))
        // the Briefing host starts the shim from its own package: page 1 is the same "your accounts"
        val briefing = Intent().setClassName(accounts.packageName, BriefingProfileShim::class.java.name).putExtra("page_type", 1)
        // A shim that is not exported could not be started from the host's package.
        assertTrue(accounts.packageManager.resolveActivity(briefing, 0)!!.activityInfo.exported)
        val shim = Robolectric.buildActivity(BriefingProfileShim::class.java, briefing).setup().get()
        assertEquals(accounts.getString(R.string.your_accounts), shadowOf(shim).nextStartedActivity.getStringExtra(GenericFragmentActivity.EXTRA_TITLE))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) // the list laid out
        AppProcess.tap(accounts, list.getChildAt(0)).also { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) } // the list clicks once the row's press shows
        val lists = shadowOf(accounts).nextStartedActivity
        assertEquals(ServiceListActivity::class.java.name, lists.component!!.className)
        // The lists screen is keyed by the tapped account's service id.
        assertEquals("flipboard", lists.getStringExtra("key_account_id"))

        // (one process, one core: the removal follows in the same test)
        AppProcess.waitUntil("the server's services") { flipboard.service.ConfigServiceRegistry.getReadLaterServices().isNotEmpty() }
        // The controller is kept, not just the activity, so the screen can be paused and resumed
        // after linking.
        val readLaterScreen = Robolectric.buildActivity(ReadLaterActivity::class.java).setup()
        val readLater = readLaterScreen.get().findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        AppProcess.tap(readLaterScreen.get(), readLater.getChildAt(0)).also { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) }
        val login = Robolectric.buildActivity(ServiceLoginActivity::class.java, shadowOf(readLaterScreen.get()).nextStartedActivity).setup().get()
        signInOnTheServicePages(login, "username=ada&password=pocket123")
        // Linking ends asynchronously after the redirect, so the wait needs both the finished
        // login screen and the account on the user.
        AppProcess.waitUntil("the pocket account") { login.isFinishing && FlipboardManager.instance.currentUser.getAccount("pocket") != null }
        assertTrue(AppProcess.serverUserInfo(server, "1").contains("\"pocket\""))

        // Pausing and resuming makes the screen redraw, so the newly linked service's row shows as
        // checked.
        readLaterScreen.pause().resume()
        assertTrue(readLater.isItemChecked(0))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        AppProcess.tap(readLaterScreen.get(), readLater.getChildAt(0)).also { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) }
        val signOut = Robolectric.buildActivity(ReadLaterSignOutActivity::class.java, shadowOf(readLaterScreen.get()).nextStartedActivity).setup().get()
        assertTrue(AppProcess.texts(signOut.window.decorView).contains("ada"))
        val content = signOut.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        // The second child of the sign-out screen's content is the control that brings up the
        // confirmation dialog.
        AppProcess.tap(signOut, content.getChildAt(1))
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as com.afollestad.materialdialogs.MaterialDialog
        AppProcess.tap(dialog, dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE))
        AppProcess.waitUntil("the sign-out of pocket") { FlipboardManager.instance.currentUser.getAccount("pocket") == null }
        assertTrue(signOut.isFinishing)
        // The removal reaches the server's user record as well as the local user.
        assertFalse(AppProcess.serverUserInfo(server, "1").contains("\"pocket\""))

        // a linked paper: its lists are its sections on the server
        val paperLogin = Robolectric.buildActivity(ServiceLoginActivity::class.java, Intent(app, ServiceLoginActivity::class.java).putExtra("service", "nytimes")).setup().get()
        signInOnTheServicePages(paperLogin, "username=ada&password=paper123")
        AppProcess.waitUntil("the paper's account") { FlipboardManager.instance.currentUser.getAccount("nytimes") != null }

        // A fresh screen is opened because the first one was built before the paper was linked.
        val (accountsAgain, listAgain) = yourAccounts()
        // Rows keep their order: the reader's own account first, then the paper account with its
        // user name.
        assertEquals(listOf("flipboard: Ada Reader", "The Daily Times: ada"), AppProcess.texts(listAgain))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        AppProcess.tap(accountsAgain, listAgain.getChildAt(1)).also { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) }
        val paperLists = Robolectric.buildActivity(ServiceListActivity::class.java, shadowOf(accountsAgain).nextStartedActivity).setup().get()
        val shown = paperLists.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // The paper's lists load from the server after the screen opens, so the test waits for a
        // first row before comparing.
        AppProcess.waitUntil("the paper's lists") { AppProcess.texts(shown).isNotEmpty() }
        assertEquals(listOf("World News"), AppProcess.texts(shown))
    }
}
