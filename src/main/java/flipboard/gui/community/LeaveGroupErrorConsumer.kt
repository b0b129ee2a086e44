/*
 * Shows a generic something-went-wrong toast when leaving a group fails, using the dialog's
 * context for the string.
 */
package flipboard.gui.community

import app.resources.StringIds
import io.reactivex.functions.Consumer

internal class LeaveGroupErrorConsumer(private val presenter: LeaveGroupDialogCallback) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        presenter.holder.activity.toastHelper.showToast(presenter.dialog.context!!.getString(StringIds.something_wrong_error_message))
    }
}
