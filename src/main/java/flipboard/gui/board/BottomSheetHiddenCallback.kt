/*
 * Runs when a bottom sheet is dismissed: it calls the given callback, hides the keyboard and shows
 * the board editor if it is hidden.
 */
package flipboard.gui.board

import app.util.DisplayUtils
import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.OnSheetDismissedListener

internal class BottomSheetHiddenCallback(val editor: BoardsController, val callback :() -> Unit): OnSheetDismissedListener {

    override fun onDismissed(bottomSheetLayout: BottomSheetLayout) {
        callback()
        DisplayUtils.hideKeyboard(editor.activity)
        if (!editor.isEditorShowing()) {
            editor.showEditor()
        }
        // Unregisters itself so later dismissals of the same sheet don't run it again.
        bottomSheetLayout.removeOnSheetDismissedListener(this)
    }
}
