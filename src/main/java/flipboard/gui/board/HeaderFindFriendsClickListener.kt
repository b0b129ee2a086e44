package flipboard.gui.board

import android.view.View
import flipboard.service.FlipboardManager
import flipboard.util.ActivityNavigator

/** Opens "find people to follow" from the profile header. */
internal class HeaderFindFriendsClickListener(private val view: ProfilePageView) : View.OnClickListener {
    override fun onClick(v: View) {
        ActivityNavigator.openFindPeopleToFollow(view.context, FlipboardManager.instance.currentUser.uid, "profile")
    }
}
