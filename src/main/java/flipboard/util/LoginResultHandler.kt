/*
 * Callback for a login result that likes the item with the stored activity, section, items and
 * section id, but only when the login succeeded; a failed login does nothing.
 */
package flipboard.util

import flipboard.activities.LoginResult
import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.service.Section

internal class LoginResultHandler(
    private val activity: FlipboardActivity,
    private val section: Section,
    private val item: FeedItem,
    private val secondItem: FeedItem,
    private val sectionId: String
) : (LoginResult) -> Unit {

  override fun invoke(loginResult: LoginResult) {
    if (loginResult.isSuccessful()) {
      SocialActions.likeItem(activity, section, item, secondItem, sectionId)
    }
  }
}
