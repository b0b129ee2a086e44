/*
 * A login callback that shares the item through SocialActions.shareItem, using the stored
 * activity, view, section and ids. Any unsuccessful result does nothing.
 */
package flipboard.util

import android.view.View
import flipboard.activities.FlipboardActivity
import flipboard.activities.LoginResult
import flipboard.model.FeedItem
import flipboard.service.Section

internal class LoginResultAction(
    private val activity: FlipboardActivity,
    private val view: View?,
    private val section: Section?,
    private val item: FeedItem,
    private val sectionId: String,
    private val socialId: String
) : (LoginResult) -> Unit {
    private fun onLoginResult(loginResult: LoginResult) {
        if (loginResult.isSuccess()) {
            SocialActions.shareItem(activity, view, section, item, sectionId, socialId)
        }
    }

    /**
     * The login flow calls this entry point, which forwards to onLoginResult.
     */
    override fun invoke(p1: LoginResult) {
        onLoginResult(p1)
    }
}
