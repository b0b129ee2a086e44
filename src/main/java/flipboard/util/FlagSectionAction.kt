/*
 * On the dialog's positive button, reports the author behind sectionId through
 * SocialActions.ReportHelper.reportAuthorWithKey, passing the section, the activity and the label.
 */
package flipboard.util

import android.support.v4.app.DialogFragment
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.BaseDialogListener
import flipboard.service.Section

class FlagSectionAction internal constructor(
    private val activity: FlipboardActivity,
    private val sectionId: String,
    private val section: Section,
    private val label: String
) : BaseDialogListener() {
    override fun onPositiveClick(dialog: DialogFragment) {
        SocialActions.ReportHelper.reportAuthorWithKey(sectionId, section, activity, label)
    }
}
