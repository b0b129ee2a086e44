/*
 * Drives an EditTextDialog that edits one text field of a board. Showing the dialog raises the
 * keyboard, and cancelling it dismisses it. Confirming validates the dialog's edit text, then
 * saves through editBoardTitle and closes the dialog.
 */
package flipboard.gui.board

import android.support.v4.app.DialogFragment
import app.util.DisplayUtils
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.BaseDialogListener
import flipboard.gui.dialog.EditTextDialog
import flipboard.model.TocSection
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

class EditDialogListener
constructor(private val dialogOwner: EditTextDialog,
            private val editDescription: kotlin.Boolean,
            private val activity: FlipboardActivity,
            private val section: Section,
            private val tocSection: TocSection,
            private val eventData: UsageEvent.MethodEventData,
            private val navFrom: String) : BaseDialogListener() {
    override fun onShow(dialog: DialogFragment) {
        DisplayUtils.showKeyboard(activity)
    }

    override fun onCancel(dialog: DialogFragment) {
        dialog.dismiss()
    }

    override fun onPositiveClick(dialog: DialogFragment) {
        val editText = dialogOwner.editText

        var valid = false

        if (editText != null) {
            valid = editText.isValid

            if (valid) {
                // When editDescription is true, the typed text goes in the fourth argument and the
                // existing description in the fifth. Otherwise the existing title goes fourth and
                // the typed text fifth. A null existing value becomes an empty string.
                if (editDescription) {
                    editBoardTitle(activity, section, tocSection, editText.text.toString(), tocSection.description ?: "", eventData, navFrom)
                } else {
                    editBoardTitle(activity, section, tocSection, tocSection.title ?: "", editText.text.toString(), eventData, navFrom)
                }

                dialog.dismiss()
            }
        }

        // An invalid entry keeps the dialog open and shakes the field. A missing edit text causes
        // neither a save nor a shake.
        if (!valid && editText != null) {
            DisplayUtils.shakeView(editText).start()
        }
    }

}
