package flipboard.util

import android.support.v4.app.DialogFragment
import flipboard.activities.AccountLoginActivity
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.BaseDialogListener

/** "An account is required": once acknowledged, the user signs in or creates the account. */
internal class AccountRequiredListener(private val activity: FlipboardActivity) : BaseDialogListener() {
    override fun onPositiveClick(dialog: DialogFragment) {
        AccountLoginActivity.startForResult(activity, "first_launch_account_required", inFirstLaunch = true, onResult = { })
    }
}

/** The message after opening the app from a smart link: "Get started" leads to the home tiles. */
internal class SmartlinkMessageListener(private val activity: FlipboardActivity) : BaseDialogListener() {
    override fun onPositiveClick(dialog: DialogFragment) {
        ActivityNavigator.openHomeTiles(activity, "smartlink")
    }
}
