/*
 * Handles the confirm click of a mute-domain action sheet. When the shared flag is set, it logs a
 * show-less event tagged "mute_domain" and unfollows the item's source domain; in every case it
 * then dismisses the sheet.
 */
package flipboard.gui.section

import android.view.View
import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.ActionSheet
import kotlin.jvm.internal.Ref

class MuteDomainClickListener(private val dialog: ActionSheet, private val muteFlag: Ref.BooleanRef, private val domainLabel: CharSequence, private val activity: FlipboardActivity, private val item: FeedItem, private val section: Section, private val sourceTag: String) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The flag is a Ref shared with the code that built the sheet, so its value is read when
        // the click happens, not when this listener was created.
        if (muteFlag.element) {
            FeedItemMenus.submitShowLessEvent(item, section, true, "mute_domain", null, sourceTag)
            val user = FlipboardManager.instance.currentUser
            user.unfollowAuthor(item.sourceDomain)
        }
        dialog.dismiss()
    }
 }
