// Stand-in for the Helpshift support SDK (not served; named in the README): this wrapper stands in for it and opens the
// app's own help/FAQ web pages through ActivityNavigator, or a mail intent to support for the chat.
package flipboard.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object HelpshiftSupport {
    const val HELP_URL = "https://help.reader.example/"
    const val SUPPORT_EMAIL = "support@reader.example"

    @JvmStatic
    fun showHelp(context: Context?) {
        if (context != null) {
            ActivityNavigator.openUrlScreen(context, null, HELP_URL, "help")
        }
    }

    @JvmStatic
    fun showHelpSection(context: Context?, navFrom: String?) {
        if (context != null) {
            ActivityNavigator.openUrlScreen(context, null, HELP_URL, navFrom)
        }
    }

    @JvmStatic
    fun showHelpWithQuery(context: Context?, faqPublishId: String?) {
        if (context != null) {
            val url = if (faqPublishId.isNullOrEmpty()) HELP_URL else HELP_URL + "faq/" + Uri.encode(faqPublishId)
            ActivityNavigator.openUrlScreen(context, null, url, "help")
        }
    }

    @JvmStatic
    fun logAndShowChat(context: Context?, navFrom: String?) {
        if (context == null) {
            return
        }
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$SUPPORT_EMAIL"))
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback ($navFrom)")
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            showHelpSection(context, navFrom)
        }
    }

    /** Without the SDK there is no Helpshift server to give the push token to. */
    @JvmStatic
    fun registerDeviceToken(context: Context?, token: String?) {
    }

    /** Returns true when the push came from Helpshift; with no SDK it only recognises and drops such pushes. */
    @JvmStatic
    fun handlePushNotification(context: Context?, data: Map<String, String>?): Boolean {
        return data?.get("origin") == "helpshift"
    }
}
