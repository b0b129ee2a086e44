package flipboard.gui.board

import flipboard.model.BoardsResponse
import io.reactivex.functions.Consumer

/** Hands the board the server answered to the owner of [action]. */
internal class BoardInfoMapper2(private val action: FetchBoardInfoAction) : Consumer<BoardsResponse> {
    override fun accept(response: BoardsResponse) {
        response.results.firstOrNull()?.let { action.owner.onBoardInfo(it) }
    }
}
