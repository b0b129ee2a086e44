/*
 * OK starts the login activity with the service to sign in to and a usage origin extra; any
 * dismissal clears the manager's relogging-in flag.
 */
package flipboard.service

import android.content.Intent
import android.support.v4.app.DialogFragment
import flipboard.activities.FlipboardActivity
import flipboard.activities.ServiceLoginActivity
import flipboard.gui.dialog.BaseDialogListener
import flipboard.model.ConfigService

/** The session-expired dialog: OK signs in to [service] again; either way the dialog may show again later. */
internal class ReloginDialogListener(
    private val manager: FlipboardManager,
    private val configService: ConfigService,
    private val activity: FlipboardActivity,
    private val service: String
) : BaseDialogListener() {
    override fun onPositiveClick(fragment: DialogFragment) {
        val loginIntent = Intent(activity, ServiceLoginActivity::class.java)
        // When the config service has no id, the service name given at construction is used
        // instead.
        loginIntent.putExtra("service", configService.id ?: service)
        loginIntent.putExtra("extra_usage_login_opened_from", "usageSocialLoginOriginRelogin")
        activity.startActivity(loginIntent)
    }

    override fun onDismiss(fragment: DialogFragment) {
        manager.isReloggingIn = false
    }
}
