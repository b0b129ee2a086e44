/*
 * On OK, asks the server to set the profile's privacy to false on an io thread, then closes the
 * dialog.
 */
package flipboard.service

import android.support.v4.app.DialogFragment
import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import flipboard.gui.dialog.BaseDialogListener
import flipboard.gui.dialog.ListDialogFragment

/** The make-your-profile-public dialog: agreeing makes the user's profile public on the server. */
internal class ProfileDialogListener(private val dialog: ListDialogFragment) : BaseDialogListener() {
    override fun onPositiveClick(fragment: DialogFragment) {
        FlipboardManager.instance.flapClient2.client.updateUserProfilePrivacy(false)
            .subscribeOnIo()
            .subscribe(ImageSubscriber())
        // Closes the dialog given at construction, not the fragment argument, and does not wait
        // for the request to finish.
        dialog.dismissAllowingStateLoss()
    }
}
