package flipboard.activities

import android.content.DialogInterface
import flipboard.util.LoginManager

/** Signs the user out of Flipboard (the settings screen closes; the program starts over signed out). */
internal class SignOutListener(private val owner: SettingsSectionFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        LoginManager.logout(false, "settings")
        owner.host?.finish()
    }
}
