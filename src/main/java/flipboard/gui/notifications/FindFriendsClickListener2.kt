/*
 * Click handler that opens the find-people-to-follow screen from the page's activity, passing the
 * current user's uid and the string "notification".
 */
package flipboard.gui.notifications

import android.view.View
import flipboard.service.FlipboardManager
import flipboard.util.ActivityNavigator

internal class FindFriendsClickListener2(private val page: SharedWithYouPage) : View.OnClickListener {
    override fun onClick(v: View?) {
        ActivityNavigator.openFindPeopleToFollow(page.activity,
                FlipboardManager.currentInstance.currentUser.uid, "notification")
    }
}
