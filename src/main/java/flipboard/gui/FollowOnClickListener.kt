/*
 * Marks the button as following, then passes the click to the button's own listener.
 */
package flipboard.gui

import android.view.View

internal class FollowOnClickListener(private val button: FollowButton) : View.OnClickListener {
    override fun onClick(view: View) {
        button.applyFollowing(true)
        button.onClickListener?.onClick(button)
    }
}
