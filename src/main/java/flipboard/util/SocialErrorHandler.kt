/*
 * An error consumer for social actions. It ignores the throwable's details and shows a status
 * toast with the generic social error message from the activity's resources.
 */
package flipboard.util

import app.resources.StringIds
import flipboard.activities.FlipboardActivity
import flipboard.gui.StatusToast
import io.reactivex.functions.Consumer

internal class SocialErrorHandler(private val activity: FlipboardActivity) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        StatusToast.showMessage(
            activity,
            activity.resources.getString(StringIds.generic_social_error_message_generic)
        )
    }
}
