package flipboard.service

import flipboard.model.BoardsResponse
import io.reactivex.functions.Consumer

/** Carries the board titles the server answered over to the user's sections of those boards. */
internal object BoardsMapper : Consumer<BoardsResponse> {
    override fun accept(response: BoardsResponse) {
        val user = FlipboardManager.instance.currentUser
        for (board in response.results) {
            user.findSectionById(board.remoteid)?.tocSection?.let { it.title = board.title ?: it.title }
        }
    }
}
