/*
 * Starts its own app server and bug-tracker server for each test instance and stops both
 * afterward. Shared preferences point the app at the tracker and turn on the report-bug menu
 * entry. The test then signs in, opens settings and taps that entry, which brings up a dialog
 * holding a ReportIssueView. Sending without an area raises an error dialog; with an area and a
 * summary the issue is filed, and a toast shows its key. The filed issue is then read back from
 * the tracker's REST endpoint and checked.
 */
package flipboard.gui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import app.R
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.JsonParser
import flapserver.FlapServer
import flipboard.AppProcess
import flipboard.activities.SettingsActivity
import flipboard.gui.actionbar.FLToolbar
import flipboard.service.FlipboardManager
import jiraserver.JiraServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

/**
 * Job 99: the toolbar's "report bug" opens the bug tracker's issue form over a screenshot of the screen, with the
 * reader's address filled in; it asks for the area, then files the issue and attaches the screenshot.
 */
@RunWith(RobolectricTestRunner::class)
class ReportIssueTest {
    /**
     * These fields start the servers when the test object is built; JUnit builds a new object for
     * each test, so every test gets fresh servers.
     */
    private val server = FlapServer.start()
    private val jira = JiraServer.start()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stopServers() {
        server.stop()
        jira.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun reportBugFilesTheIssueWithTheScreenshot() {
        AppProcess.start(server)
        // commit writes the preferences synchronously, so they are in place before sign-in and the
        // settings screen read them.
        app.getSharedPreferences("flipboard_settings", 0).edit().putString("jira_baseurl", jira.url())
                .putBoolean("pref_key_enable_report_bug", true).commit()
        AppProcess.signIn()
        // The form fills in the reporter from the user's addresses, so they must have arrived
        // before the form opens.
        AppProcess.waitUntil("the reader's state") { FlipboardManager.instance.currentUser.emailAddresses != null }
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
        val toolbar = settings.findViewById<FLToolbar>(R.id.toolbar)
        assertEquals(app.getString(R.string.internal_report_bug), toolbar.menu.findItem(R.id.debug_report_bug).title.toString())
        AppProcess.tapMenuItem(settings, R.id.debug_report_bug)
        // Running the main looper lets the posted work show the dialog before it is fetched.
        idle()

        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val form = dialog.customView as ReportIssueView
        assertNotNull(form.findViewById<ImageView>(R.id.debug_attachment).drawable)
        assertEquals("reader@example.com", form.findViewById<TextView>(R.id.debug_reporter).text.toString())
        // The status view becomes visible only after the reporter is looked up on the tracker.
        AppProcess.waitUntil("the reporter found in the tracker") { form.findViewById<View>(R.id.debug_username_status).visibility == View.VISIBLE }

        val send = dialog.getActionButton(DialogAction.POSITIVE)
        AppProcess.tap(dialog, send)
        idle()
        // Sending with no area chosen opens a separate error dialog instead of filing an issue.
        assertTrue(AppProcess.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(app.getString(R.string.report_issue_invalid_area)))
        ShadowDialog.getLatestDialog().dismiss()

        // The spinner position is taken from the area enum's ordinal.
        form.findViewById<Spinner>(R.id.debug_area).setSelection(ReportIssueView.Area.AND.ordinal)
        form.findViewById<EditText>(R.id.debug_summary).setText("Cover tile shows no title")
        // Idling lets the spinner's selection reach the form before the second send.
        idle()
        AppProcess.tap(dialog, send)
        // a toast's view is never attached to a window here: laid out as the toast's window would
        AppProcess.waitUntil("the filed issue's key") {
            // measure(0, 0) passes UNSPECIFIED for both sides, so the toast view takes its natural
            // size before its texts are read.
            ShadowToast.getLatestToast()?.view?.let { it.measure(0, 0); it.layout(0, 0, it.measuredWidth, it.measuredHeight); AppProcess.texts(it) }?.contains("FL-1") == true
        }

        // The key from the toast names the issue fetched here, so the toast and the tracker record
        // belong to the same issue.
        val fields = JsonParser.parseString(URL("${jira.url()}/rest/api/2/issue/FL-1").readText()).asJsonObject.getAsJsonObject("fields")
        assertEquals("Cover tile shows no title", fields["summary"].asString)
        assertEquals("reader", fields.getAsJsonObject("reporter")["name"].asString)
        val attachment = fields.getAsJsonArray("attachment")[0].asJsonObject
        assertEquals("screenshot.png", attachment["filename"].asString)
        // A positive size shows the screenshot's bytes were uploaded, not just an attachment
        // entry.
        assertTrue(attachment["size"].asInt > 0)
    }
}
