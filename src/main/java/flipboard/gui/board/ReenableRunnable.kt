package flipboard.gui.board

import io.reactivex.functions.Action

/** Gives the save button back once the board's update has answered. */
internal class ReenableRunnable(private val listener: BoardSectionsSaveListener) : Action {
    override fun run() {
        listener.editor.saveButton.isEnabled = true
        listener.editor.saveButton.showContent()
    }
}
