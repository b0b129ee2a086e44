/*
 * On confirmation, unfollows the section's author for the current user, passing the button's
 * origin and ad plus the section's unfollow ad metric if any, then shows the success snackbar.
 */
package flipboard.gui

import android.support.v4.app.DialogFragment
import app.resources.StringIds
import flipboard.gui.dialog.BaseDialogListener
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.FlipUtils

class UnfollowConfirmDialog internal constructor(private val button: FollowButton, private val section: Section) : BaseDialogListener() {


    override fun onPositiveClick(dialog: DialogFragment) {
        FlipboardManager.currentInstance.currentUser.apply {
            with(section) {
                // Inside with(section), this is the section, not the user.
                unfollowSectionAuthor(this, true, button.from, adMetricValues?.unfollow, button.ad)
            }
        }
        with(button) {
            FlipUtils.showSnackbar(this, context, StringIds.unfollow_success_title, -1)
        }
    }
}
