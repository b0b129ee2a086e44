package flipboard.gui.board

import io.reactivex.functions.Consumer
import flipboard.model.BoardsResponse

internal class BoardsResponseConsumer2(private val host: BoardSectionsSaveListener) : Consumer<BoardsResponse> {
    override fun accept(t: BoardsResponse) {
        val root = t.results.firstOrNull()
        if (root != null) {
            BoardsController.contentView(host.editor, true)
            val boards = root.subsections
            BoardsController.delegates(host.editor, boards)
            BoardsController.doneButton(host.editor)
        }
    }
}
