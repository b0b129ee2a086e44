package flipboard.gui.section

import android.support.v4.app.DialogFragment
import app.resources.StringIds
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.BaseDialogListener
import flipboard.model.Commentary
import flipboard.model.Magazine
import flipboard.service.FlapClient
import flipboard.service.FlipboardManager
import flipboard.service.Section

/**
 * Confirmation of "remove me from the contributors" of a group magazine: on the positive button removes the user
 * (the author of [commentary]) from [magazineTarget] and drops the magazine from the user's magazines.
 */
internal class CommentaryReportDialog(
        private val activity: FlipboardActivity,
        private val section: Section,
        private val magazineTarget: String,
        private val commentary: Commentary,
        private val magazine: Magazine
) : BaseDialogListener() {
    override fun onPositiveClick(dialogFragment: DialogFragment) {
        val manager = FlipboardManager.instance
        manager.serviceApi.removeContributor(magazineTarget, commentary.userid,
                object : FlapClient.ResultCallback<Map<String, Any>> {
                    override fun onSuccess(result: Map<String, Any>) {
                        manager.currentUser.removeMagazine(magazineTarget)
                    }

                    override fun onFailure(error: String) {
                        manager.runOnMainThread { activity.toastHelper.show(activity.getString(StringIds.please_try_again_later)) }
                    }
                })
    }
}
