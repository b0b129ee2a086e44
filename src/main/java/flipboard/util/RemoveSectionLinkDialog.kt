/*
 * Confirms muting a section link's author. Only the positive button is overridden, and it passes
 * the stored link to the current user's muteSectionAuthor; other buttons keep the base listener's
 * behaviour.
 */
package flipboard.util

import android.support.v4.app.DialogFragment
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.BaseDialogListener
import flipboard.model.FeedSectionLink
import flipboard.service.FlipboardManager

class RemoveSectionLinkDialog internal constructor(private val activity: FlipboardActivity,
                                                   private val link: FeedSectionLink) : BaseDialogListener() {

    override fun onPositiveClick(dialog: DialogFragment) {
        FlipboardManager.instance.user.muteSectionAuthor(link)
    }
}
