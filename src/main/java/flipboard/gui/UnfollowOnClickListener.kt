/*
 * Marks the button as not following, then passes the click to the button's own listener.
 */
package flipboard.gui

import android.view.View

internal class UnfollowOnClickListener(private val button: FollowButton) : View.OnClickListener {
    override fun onClick(view: View) {
        button.applyFollowing(false)
        button.onClickListener?.onClick(button)
    }
}
