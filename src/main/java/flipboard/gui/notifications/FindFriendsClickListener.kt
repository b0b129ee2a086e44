/*
 * Opens the find-people-to-follow screen for the current user's uid, from the notifications view's
 * activity, tagging the navigation with "notification".
 */
package flipboard.gui.notifications

import android.view.View
import flipboard.service.FlipboardManager
import flipboard.util.ActivityNavigator

internal class FindFriendsClickListener(
        private val view: NotificationsView): View.OnClickListener {
    override fun onClick(v: View?) {
        ActivityNavigator.openFindPeopleToFollow(
                view.activity,
                FlipboardManager.instance.currentUser.uid,
                "notification")
    }
}
