/*
 * Opens the comments of the first referring item in the home section, with the composer focused,
 * comments expanded and the reply aimed at the author. The adapter's context must be an Activity.
 */
package flipboard.gui.notifications

import android.app.Activity
import android.view.View
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.util.ActivityNavigator

internal class ReferredByClickListener(
        private val referredByItems: List<FeedItem>,
        private val adapter: NotificationsAdapter,
        private val item: FeedItem
): View.OnClickListener {
    override fun onClick(v: View?) {
        ActivityNavigator.openComments(
                adapter.context as Activity,
                FlipboardManager.instance.currentUser.homeSection,
                referredByItems[0], "notification_list",
                true,
                true,
                item.authorDisplayName)
    }
}
