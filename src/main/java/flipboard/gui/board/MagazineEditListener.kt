/*
 * Handles a single-field EditTextDialog that edits a magazine's title or description. Showing the
 * dialog raises the keyboard and cancel dismisses it. Confirm saves through
 * MagazineDialogs.editMagazineDetails when the field validates, and shakes the field when it does
 * not.
 */
package flipboard.gui.board

import android.support.v4.app.DialogFragment
import app.util.DisplayUtils
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.BaseDialogListener
import flipboard.gui.dialog.EditTextDialog
import flipboard.model.Magazine
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

class MagazineEditListener(private val fragment: EditTextDialog, private val mode: Int, private val activity: FlipboardActivity, private val magazine: Magazine, private val section: Section, private val eventData: UsageEvent.MethodEventData, private val source: String) : BaseDialogListener() {

    override fun onShow(dialog: DialogFragment) {
        DisplayUtils.showKeyboard(activity)
    }

    override fun onNegativeClick(dialog: DialogFragment) {
        dialog.dismiss()
    }

    override fun onPositiveClick(dialog: DialogFragment) {
        val editText = fragment.getEditText()
        if (editText != null) {
            val isValid = editText.isValid()
            if (isValid) {
                // The mode picks which field the text replaces. If it equals
                // getEditDescriptionTitle(), the text becomes the description and the current
                // title is kept. Any other mode replaces the title and keeps the current
                // description.
                when (mode) {
                    MagazineDialogs.getEditDescriptionTitle() -> MagazineDialogs.editMagazineDetails(activity, magazine, section,
                            magazine.title, editText.text.toString(), eventData, source)
                    else -> MagazineDialogs.editMagazineDetails(activity, magazine, section,
                            editText.text.toString(), magazine.description, eventData, source)
                }
                // Dismisses only after a valid save, so an invalid entry leaves the dialog open
                // for another try.
                dialog.dismiss()
            } else {
                DisplayUtils.shakeView(editText).start()
            }
        }
    }
}
