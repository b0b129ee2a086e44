/*
 * Sends a click on to the header's profile click callback, which is skipped when it is null.
 */
package flipboard.gui.board

import android.view.View

private class ProfileHeaderClickForwarder(val header: ProfileHeaderView) : View.OnClickListener {
    override fun onClick(view: View) {
        header.onProfileClickListener?.invoke()
    }
}
