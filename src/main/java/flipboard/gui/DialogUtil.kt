package flipboard.gui

import android.app.Activity
import app.resources.R
import flipboard.gui.dialog.FLAlertDialog

/** Small dialog helpers. */
object DialogUtil {
    /** Shows [message] in an alert with an OK button, unless the activity is going away. */
    @JvmStatic
    fun showMessage(activity: Activity?, message: String?) {
        if (activity == null || activity.isFinishing) {
            return
        }
        FLAlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(R.string.ok_button, null)
            .show()
    }
}
