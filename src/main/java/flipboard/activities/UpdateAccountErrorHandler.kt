/*
 * Error handler for the account update. It dismisses the progress dialog first, then shows a toast
 * whose message is chosen by connectivity; the throwable itself is not examined.
 */
package flipboard.activities

import app.resources.StringIds
import flipboard.gui.dialog.ProgressDialog
import flipboard.service.FlipboardManager
import io.reactivex.functions.Consumer

internal class UpdateAccountErrorHandler(private val activity: UpdateAccountActivity, private val dialog: ProgressDialog) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        activity.dismissDialogSafely(dialog)
        val errorMessage: String
        val networkManager = FlipboardManager.currentInstance.networkManager2
        // With no connection, the network-unavailable message is shown. Otherwise every error gets
        // the generic update-failed message.
        if (!networkManager.isConnected) {
            errorMessage = activity.getString(StringIds.network_not_available)
        } else {
            errorMessage = activity.getString(StringIds.updateaccount_failed_title)
        }
        activity.toastHelper.show(errorMessage)
    }
}
