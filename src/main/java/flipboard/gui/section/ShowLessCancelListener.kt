/*
 * When the show-less dialog is cancelled, submits a show-less event with false and "show_less",
 * recording that the user left without choosing.
 */
package flipboard.gui.section

import android.content.DialogInterface
import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.service.Section

class ShowLessCancelListener(private val domainLabel: CharSequence?, private val activity: FlipboardActivity, private val item: FeedItem, private val section: Section, private val sourceTag: String) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        FeedItemMenus.submitShowLessEvent(item, section, false, "show_less", null, sourceTag)
    }
}
