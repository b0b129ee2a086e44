/*
 * Handles a failed section edit. It always logs the edit with a final argument of 0. Then, only
 * when showErrorDialog is set, it shows the favorites-full alert for a FlipboardStateException and
 * a generic upload-failed, try-again-later dialog for any other error.
 */
package flipboard.gui.board

import app.resources.StringIds
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.ListDialogFragment
import flipboard.service.FlipboardStateException
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.Logger
import io.reactivex.functions.Consumer

private class SectionErrorHandler(private val section: Section, private val usage: UsageEvent.EventDataType,
                                  private val usageSection: UsageEvent.MethodEventData,
                                  private val usageReason: String, private val showErrorDialog: Boolean,
                                  private val activity: FlipboardActivity)
    : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        // Logging runs before the dialog flag is checked, so failures are recorded even when no
        // dialog is shown.
        MagazineDialogs.logSectionEdit(section, usage, usageSection, usageReason, 0)

        if (showErrorDialog) {
            if (t is FlipboardStateException) {
                FavoritesFullAlert.showFavoritesFullAlert(activity, section.title)
            } else {
                val dialog = ListDialogFragment()
                dialog.setTitleRes(StringIds.compose_upload_failed_title)
                dialog.setMessageRes(StringIds.please_try_again_later)
                dialog.showForActivity(activity, "error")
            }
        }
    }
}
