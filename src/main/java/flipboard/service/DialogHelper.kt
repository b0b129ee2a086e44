package flipboard.service

import android.support.v4.app.DialogFragment
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.ProgressDialogFragment

/** The dialogs services show over an activity: errors, the sign-in progress, and their dismissal by tag. */
object DialogHelper {
    /** Shows an error dialog on the main thread (once the activity is resumed); [finishOnOk] closes the activity on OK. */
    @JvmStatic
    fun showErrorDialog(activity: FlipboardActivity, title: String?, message: String?, finishOnOk: Boolean) {
        activity.runOnUiThread(ErrorDialogRunnable(activity, title, message, finishOnOk))
    }

    /** Shows the "authenticating" progress dialog (dismissed by tag when the sign-in ends). */
    @JvmStatic
    fun showProgressDialog(activity: FlipboardActivity) {
        val dialog = ProgressDialogFragment()
        dialog.setCanceledOnTouchOutside(false)
        dialog.showForActivity(activity, "authenticating")
    }

    /** Dismisses the dialog shown with [tag], if there is one. */
    @JvmStatic
    fun dismissDialog(activity: FlipboardActivity, tag: String) {
        (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
    }

    /** Dismisses every dialog the activity shows. */
    @JvmStatic
    fun dismissAllDialogs(activity: FlipboardActivity) {
        for (fragment in activity.supportFragmentManager.fragments) {
            (fragment as? DialogFragment)?.dismissAllowingStateLoss()
        }
    }
}
