/*
 * Shows an alert saying favorites are full, with the given text formatted into the message
 * resource. Its primary button opens the favorites reorder dialog, and its secondary button is
 * labelled not now.
 */
package flipboard.gui.board

import app.resources.StringIds
import app.util.Formatter2
import flipboard.activities.FlipboardActivity
import flipboard.gui.ActionDialog

object FavoritesFullAlert {

    @JvmStatic
    fun showFavoritesFullAlert(activity: FlipboardActivity, message: String?) {
        val title = activity.getString(StringIds.favorites_full_alert_title)
        val dialog = ActionDialog.create(activity, title,
            Formatter2.format(activity.getString(StringIds.favorites_full_alert_message_format), message))
        dialog.setPrimaryAction(StringIds.favorites_full_edit_home_button_title, FavoritesFullEditHomeAction(activity))
        dialog.setSecondaryAction(StringIds.not_now_button)
        dialog.show()
    }
}
