/*
 * Dialog listener for a pending like. Dismissing or cancelling the dialog sets the item's liked
 * flag to !wasLiked. Confirming opens the profile when the service is flipboard; for any other
 * service it starts the service login screen, whose result LikeResultListener uses to finish or
 * roll back the like.
 */
package flipboard.util

import android.content.Intent
import android.support.v4.app.DialogFragment
import flipboard.activities.FlipboardActivity
import flipboard.activities.ServiceLoginActivity
import flipboard.gui.dialog.BaseDialogListener
import flipboard.model.ConfigService
import flipboard.model.FeedItem
import flipboard.service.Section

/**
 * The fields are internal so that LikeResultListener can read the like state.
 */
class ShareDialogListener internal constructor(
        internal val activity: FlipboardActivity,
        internal val service: ConfigService,
        internal val item: FeedItem,
        internal val wasLiked: Boolean,
        internal val sectionId: String,
        internal val secondItem: FeedItem,
        internal val section: Section) : BaseDialogListener() {

    override fun onNegativeClick(dialog: DialogFragment) {
        // Cancel the like.
        item.setLiked(!wasLiked)
    }

    override fun onCancel(dialog: DialogFragment) {
        // Cancel the like.
        item.setLiked(!wasLiked)
    }

    override fun onPositiveClick(dialog: DialogFragment) {
        if (service.id == "flipboard") {
            ActivityNavigator.openProfile(activity, sectionId)
        } else {
            // Prompt the user to log in to the service.
            val intent = Intent(activity, ServiceLoginActivity::class.java)
            intent.putExtra("service", service.id)
            intent.putExtra("viewSectionAfterSuccess", false)
            intent.putExtra("extra_usage_login_opened_from", "usageSocialLoginOriginSocialAction")
            // Request code 201 routes the login result to LikeResultListener. The extras tell the
            // login screen not to open a section after success and record where it was opened
            // from.
            activity.startActivityWithCallback(intent, 201, LikeResultListener(this))
        }
    }
}
