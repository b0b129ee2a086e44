/*
 * Handles the result of a request that edits a magazine's title and description. Both outcomes are
 * first recorded as an edit_title_description section edit. The UI work is then queued on the main
 * thread: it shows a failure message, or it updates the current user's magazine, shows a done
 * message and forces a feed update. Both paths end in finish, which posts the completion runnable
 * and closes the progress dialog.
 */
package flipboard.gui.board

import app.resources.R
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.ProgressDialogFragment
import flipboard.model.Magazine
import flipboard.service.FeedUpdater
import flipboard.service.FlapClient
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

/**
 * Reports the result of editing the title and description of a magazine and shows it on the main thread.
 */
class EditMagazineCallback(
    private val section: Section,
    private val method: UsageEvent.MethodEventData,
    private val navFrom: String,
    private val magazine: Magazine,
    private val activity: FlipboardActivity,
    private val onComplete: Runnable,
    private val dialog: ProgressDialogFragment) : FlapClient.ResultCallback<Map<String, Any>> {
    override fun onFailure(message: String) {
        // The final argument marks the outcome. It is 0 here for failure and 1 in onSuccess.
        MagazineDialogs.logSectionEdit(section, UsageEvent.EventDataType.edit_title_description, method, navFrom, 0)
        // Dismissing the dialog and showing the toast both touch views, so that work is moved to
        // the main thread.
        FlipboardManager.instance.runOnMainThread {
            finish()
            activity.toastHelper.showFailure(activity.getString(R.string.edit_magazine_error_message))
        }
    }

    override fun onSuccess(result: Map<String, Any>) {
        MagazineDialogs.logSectionEdit(section, UsageEvent.EventDataType.edit_title_description, method, navFrom, 1)
        FlipboardManager.instance.runOnMainThread {
            // The stored magazine is replaced before finish, so onComplete sees the new title and
            // description.
            FlipboardManager.instance.currentUser.updateMagazine(magazine)
            finish()
            activity.toastHelper.showProgress(activity.getString(R.string.done_button))
            // trigger an update for this section
            FeedUpdater.updateFeed(section, true)
        }
    }

    /**
     * Runs the final steps of the callback.
     */
    fun finish() {
        // Posting the runnable, instead of calling it, delays onComplete until a later main-thread
        // turn.
        FlipboardManager.instance.postOnMainThread(onComplete)
        // If the activity is not resumed, the progress dialog is left open.
        if (activity.isResumed) dialog.dismiss()
    }
}
