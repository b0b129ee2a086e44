package flipboard.gui.section

import flipboard.model.BoardsResponse

internal class BoardsResponseHandler(
    private val owner: FetchBoardsAction,
) : (BoardsResponse) -> Unit {
    // Forwards the loaded boards to the handler held by the enclosing action.
    fun handleBoardsResponse(it: BoardsResponse) {
        owner.parent.handler.handleBoardsResponse(it)
    }

    override fun invoke(p1: BoardsResponse) = handleBoardsResponse(p1)
}
