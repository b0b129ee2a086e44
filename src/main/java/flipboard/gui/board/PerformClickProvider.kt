/*
 * Supplies a new back-press listener bound to this provider, whose editor's done button it clicks.
 */
package flipboard.gui.board

import flipboard.activities.FlipboardActivity

internal class PerformClickProvider(val editor: BoardsController): () -> FlipboardActivity.OnBackPressedListener {
    override fun invoke(): FlipboardActivity.OnBackPressedListener {
        return PerformClickListener(this)
    }
}
