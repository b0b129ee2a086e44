package flipboard.gui

import android.view.View
import flipboard.service.FlipboardManager
import flipboard.util.ActivityNavigator
import flipboard.util.activity

/** The empty "flips by friends" feed: opens the people to follow. */
internal class FlipFeedClickListener(private val view: NoContentView) : View.OnClickListener {
    override fun onClick(v: View) {
        ActivityNavigator.openFindPeopleToFollow(view.activity, FlipboardManager.instance.currentUser.uid, "flip_feed")
    }
}
