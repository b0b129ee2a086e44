package flipboard.util

import android.support.v4.app.h_2
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.BaseDialogListener
import flipboard.model.FeedSectionLink
import flipboard.service.FlipboardManager

class RemoveSectionLinkDialog internal constructor(private val activity: FlipboardActivity,
                                                   private val link: FeedSectionLink) : BaseDialogListener() {

    override fun onConfirm(dialog: h_2) {
        FlipboardManager.instance.user.muteSectionAuthor(link)
    }
}
