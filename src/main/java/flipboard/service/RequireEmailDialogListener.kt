/*
 * OK reports a general click usage event of type require_email, then opens settings section 0 in
 * the activity given at construction.
 */
package flipboard.service

import android.support.v4.app.DialogFragment
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.BaseDialogListener
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.ActivityNavigator

/** The an-email-address-is-needed dialog: OK opens the settings, where the address is added. */
internal class RequireEmailDialogListener(private val forReason: String, private val activity: FlipboardActivity) : BaseDialogListener() {
    override fun onPositiveClick(fragment: DialogFragment) {
        val usageEvent = UsageEvent.create(UsageEvent.EventAction.click, UsageEvent.EventCategory.general)
        usageEvent[UsageEvent.CommonEventData.type] = "require_email"
        // The reason passed in at construction becomes the event's method, so the usage data keeps
        // each caller's reason apart.
        usageEvent[UsageEvent.CommonEventData.method] = forReason
        usageEvent.submit()
        ActivityNavigator.openSettingsSection(activity, 0)
    }
}
