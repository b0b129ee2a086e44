package flipboard.activities

import android.content.Intent
import android.widget.ListView
import flapserver.FlapServer
import flipboard.AppProcess
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 25: settings "your accounts" lists the services the reader is signed in to; a tap opens the service's lists. */
@RunWith(RobolectricTestRunner::class)
class YourAccountsTest {
    private val server = FlapServer.start()

    @Before
    fun startTheProcess() = AppProcess.start(server)

    @After
    fun stopServer() = server.stop()

    @Test
    fun yourAccountsListsTheFlipboardAccountAndOpensItsLists() {
        AppProcess.signIn()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent().putExtra("pref_section_key", 0)).setup().get()
        val section = settings.getCurrentFragment()!!
        section.onPreferenceTreeClick(section.preferenceScreen, section.findPreference("pref_accounts"))
        val opened = shadowOf(settings).nextStartedActivity
        val accounts = Robolectric.buildActivity(GenericFragmentActivity::class.java, opened).setup().get()
        assertEquals(settings.getString(app.resources.R.string.your_accounts), opened.getStringExtra(GenericFragmentActivity.EXTRA_TITLE))
        val list = accounts.window.decorView.findViewById<ListView>(android.R.id.list)
        assertEquals(listOf("flipboard: Ada Reader"), AppProcess.texts(list))
        list.performItemClick(list.getChildAt(0), 0, 0)
        val lists = shadowOf(accounts).nextStartedActivity
        assertEquals(ServiceListActivity::class.java.name, lists.component!!.className)
        assertEquals("flipboard", lists.getStringExtra("key_account_id"))
    }
}
