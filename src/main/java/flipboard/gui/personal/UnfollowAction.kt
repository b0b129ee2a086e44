/*
 * Asks the user to confirm unfollowing a section. It builds a list dialog whose message includes
 * the section's title, adds Unfollow and Cancel buttons, and shows it on the TocView's activity.
 * The outcome is left to UnfollowDialogListener, which receives this action and can read its tile
 * holder and section.
 */
package flipboard.gui.personal

import app.R
import app.util.formatWith
import flipboard.gui.dialog.ListDialogFragment
import flipboard.service.Section

internal class UnfollowAction(internal val parent: TocView.TocAdapter.TileHolder, internal val section: Section)
        : () -> Unit {
    override fun invoke() {
        val activity = parent.tocAdapter.tocView.activity
        val dialog = ListDialogFragment()
        dialog.setTitleRes(R.string.remove_subscription_alert_title)
        dialog.setMessage(activity.getString(R.string.remove_subscription_alert_message).formatWith(section.title))
        dialog.setPositiveText(R.string.unfollow_button)
        dialog.setNegativeText(R.string.cancel_button)
        dialog.setListener(UnfollowDialogListener(this))
        dialog.showForActivity(activity, "unfollow_confirmation")
    }
}
