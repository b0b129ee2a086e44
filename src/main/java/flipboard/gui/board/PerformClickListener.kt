/*
 * Handles a back press by clicking the editor's done button, and returns true to report the press
 * as consumed.
 */
package flipboard.gui.board

import flipboard.activities.FlipboardActivity

internal class PerformClickListener(private val provider: PerformClickProvider): FlipboardActivity.OnBackPressedListener {

    override fun onBackPressed(): Boolean {
        provider.editor.doneIconButton.performClick()
        return true
    }
}
