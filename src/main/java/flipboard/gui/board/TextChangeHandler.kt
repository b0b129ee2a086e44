package flipboard.gui.board

import io.reactivex.functions.Consumer

/** The board creator's search text changed: shows the boards whose titles match it, or all of them when it is empty. */
internal class TextChangeHandler(private val creator: BoardCreator) : Consumer<CharSequence> {
    override fun accept(text: CharSequence) {
        val query = text.toString().trim()
        if (query.isEmpty()) {
            creator.setBoards(creator.currentBoards)
        } else {
            creator.setBoards(creator.currentBoards.filter { board ->
                board !is BoardsRecyclerView.HeaderInfo && board !is BoardsRecyclerView.CustomBoardInfo &&
                    board.title?.contains(query, ignoreCase = true) == true
            })
        }
    }
}
