/*
 * Completion action for a profile save. It copies the new values into the local flipboard account,
 * dismisses the progress dialog and broadcasts the update. It then sets the broadcast intent as
 * the activity result, finishes the activity and calls onBackFallback.
 */
package flipboard.activities

import android.app.Activity
import android.content.Intent
import flipboard.gui.dialog.ProgressDialog
import flipboard.service.FlipboardManager
import io.reactivex.functions.Action

/**
 * Save the profile information and return back
 */
internal class UpdateAccountSaveTask(private val activity: UpdateAccountActivity, private val email: String, private val name: String, private val description: String, private val profile: String?, private val dialog: ProgressDialog) : Action {
    override fun run() {
        val flipboardAccount = FlipboardManager.currentInstance.currentUser.getAccount("flipboard")
        // If the user has no flipboard account, the local copy is left unchanged, but the
        // broadcast and the result still go out.
        if (flipboardAccount != null) {
            flipboardAccount.screenname = email
            flipboardAccount.name = name
            flipboardAccount.userService.description = description
            // A null profile keeps the existing profile image URL.
            if (profile != null) flipboardAccount.profileImageUrl = profile
        }

        activity.dismissDialogSafely(dialog)

        val broadcastIntent = Intent("flipboard.app.broadcast.SYNC_USER_UPDATE")
        broadcastIntent.putExtra("name", name)
        broadcastIntent.putExtra("profile", profile)
        // Only receivers holding the sstream.app.broadcast.SYNC_USER permission get this
        // broadcast. The same intent, with a profile extra that may be null, becomes the activity
        // result.
        FlipboardManager.currentInstance.appContext.sendBroadcast(broadcastIntent, "sstream.app.broadcast.SYNC_USER")

        activity.setResult(Activity.RESULT_OK, broadcastIntent)
        activity.finish()
        activity.onBackFallback()
    }
}
