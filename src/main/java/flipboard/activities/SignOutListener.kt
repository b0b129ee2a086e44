package flipboard.activities

import android.content.DialogInterface
import flipboard.service.FlipboardManager

/** Signs the user out of Flipboard (the settings screen closes; the program starts over signed out). */
internal class SignOutListener(private val owner: SettingsSectionFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        owner.host?.let { FlipboardManager.instance.signOut(it) }
    }
}
