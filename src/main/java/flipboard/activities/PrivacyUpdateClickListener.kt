/*
 * Dialog button handler that sends the checked privacy value to the server. The request runs on an
 * IO thread, and its result is handled on the main thread by UpdateAccountSubscriber, which flips
 * the switch back on failure.
 */
package flipboard.activities

import android.content.DialogInterface
import flipboard.service.FlipboardManager
import app.util.observeOnMainThread
import app.util.subscribeOnIo

internal class PrivacyUpdateClickListener(val activity: UpdateAccountActivity, val optionIndex: Int, val optionCount: Int, val optionValue: Int, val checked: Boolean) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        FlipboardManager.currentInstance.flapClient2.client.updateUserProfilePrivacy(checked)
                .subscribeOnIo()
                .observeOnMainThread()
                .subscribe(UpdateAccountSubscriber(this))
    }
}
