package flipboard.util

import app.resources.StringIds
import flipboard.gui.StatusToast

/** Tells the user that saving the item of [callback] to the read-later service failed. */
internal class ReadLaterErrorRunnable(private val callback: SaveItemCallback) : Runnable {
    override fun run() {
        val activity = callback.activity
        StatusToast.showMessage(activity, activity.resources.getString(StringIds.generic_social_error_message_generic))
    }
}
