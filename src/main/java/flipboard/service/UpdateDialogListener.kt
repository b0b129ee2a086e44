/*
 * Records the user's answer to the update dialog on a usage event. Both buttons submit the event
 * with the offered version as item id. Only the positive button adds success 1 and then opens the
 * app's store listing, falling back to a web page when no app handles the store URI.
 */
package flipboard.service

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.support.v4.app.DialogFragment
import flipboard.gui.dialog.BaseDialogListener
import flipboard.toolbox.usage.UsageEvent

/** The update-the-app dialog: OK opens the app's store page; the exit event says which way the user went. */
internal class UpdateDialogListener(
    private val event: UsageEvent,
    private val version: Long,
    private val activity: Activity
) : BaseDialogListener() {
    override fun onPositiveClick(fragment: DialogFragment) {
        event.set(UsageEvent.CommonEventData.success, 1)
        event.set(UsageEvent.CommonEventData.item_id, version)
        event.submit()
        val uri = Uri.parse("market://details?id=" + activity.packageName)
        // Without a store app this throws ActivityNotFoundException, and the browser page is tried
        // instead.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
        }
    }

    override fun onNegativeClick(fragment: DialogFragment) {
        event.set(UsageEvent.CommonEventData.item_id, version)
        event.submit()
    }
}
