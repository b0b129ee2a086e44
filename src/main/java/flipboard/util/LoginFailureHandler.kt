/*
 * Shows a status toast when a login-related stream fails. The message is the like error message
 * built from the flipboard config service, with showRetry passed through to it. The throwable
 * itself is not inspected.
 */
package flipboard.util

import flipboard.activities.FlipboardActivity
import flipboard.gui.SocialTextFormatter
import flipboard.gui.StatusToast
import flipboard.service.FlipboardManager
import io.reactivex.functions.Consumer

internal class LoginFailureHandler(
        private val activity: FlipboardActivity,
        private val showRetry: Boolean
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        val message = SocialTextFormatter.getLikeErrorMessage(activity, FlipboardManager.getCurrentInstance().getConfigService("flipboard"), showRetry)
        StatusToast.showMessage(activity, message)
    }
}
