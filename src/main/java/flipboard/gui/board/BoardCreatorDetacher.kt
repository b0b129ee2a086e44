package flipboard.gui.board

import app.util.DisplayUtils

/** The board creator left the screen: its pending request is dropped and the keyboard closed. */
internal class BoardCreatorDetacher(private val creator: BoardCreator) : () -> Unit {
    override fun invoke() {
        creator.pendingRequest?.cancel()
        DisplayUtils.hideKeyboard(creator.activity)
    }
}
