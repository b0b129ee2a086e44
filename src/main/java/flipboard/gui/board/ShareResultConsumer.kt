/*
 * Completes an invite share once a coupon and an optional short URL arrive as a pair. For groups
 * it first creates a share image URI, which is passed as shareInvite's last argument; otherwise
 * that argument is null. It then logs the invite with the stored usage fields.
 */
package flipboard.gui.board

import android.net.Uri
import flipboard.activities.FlipboardActivity
import flipboard.util.SocialActions
import io.reactivex.functions.Consumer

private class ShareResultConsumer(private val forGroups: Boolean, private val activity: FlipboardActivity,
                                  private val topicName: String, private val topicTitle: String,
                                  private val usageMethod: String, private val usageModule: String,
                                  private val usageView: String) : Consumer<Pair<String, String?>> {
    override fun accept(response: Pair<String, String?>) {
        val coupon = response.first
        val shortUrl = response.second

        val chooserTitle: Uri? = if (forGroups) SocialActions.createShareImageUri(activity) else null
        SocialActions.shareInvite(activity, topicName, topicTitle, coupon, shortUrl, chooserTitle)
        MagazineDialogs.logInviteContributor(usageMethod, usageModule, usageView)
    }
}
