/*
 * Turns any failure from the invite acceptance into an alert dialog; dismissing it reports false
 * through callback, which DialogDismissListener reads from this handler.
 */
package flipboard.gui.section

import app.res.R
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.ListDialogFragment
import io.reactivex.functions.Consumer

/**
 * callback is public so that the dismiss listener can reach it.
 */
internal class AcceptInviteErrorHandler(val callback: ((Boolean) -> Unit?)?, private val activity: FlipboardActivity) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val dialog = ListDialogFragment()
        dialog.setTitleRes(R.string.accept_invite_alert_title)
        dialog.setMessageRes(R.string.accept_invite_alert_message)
        dialog.setPositiveText(R.string.ok_button)
        dialog.setListener(DialogDismissListener(this))
        dialog.show(activity.supportFragmentManager, "accept_invite")
    }
}
