package flipboard.gui

import flipboard.activities.FlipboardActivity

/** Short status messages over an activity. */
object ToastHelper {
    /** Shows an info message (the progress icon and [message]), as [StatusToast.showInfoMessage]. */
    @JvmStatic
    fun showInfo(activity: FlipboardActivity?, message: String) {
        StatusToast.showInfoMessage(activity, message)
    }
}
