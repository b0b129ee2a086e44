/*
 * When the report dialog is cancelled, submits a report event with false and a null where the
 * report actions pass their reason, so the dismissal is still recorded with its source.
 */
package flipboard.gui.section

import android.content.DialogInterface
import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.service.Section

class ReportCancelListener2(private val item: FeedItem, private val section: Section, private val reportSource: String?, private val activity: FlipboardActivity) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        FeedItemMenus.submitReportEvent(item, section, false, null, reportSource)
    }
}
