package flipboard.service

import flipboard.model.BoardsResponse
import io.reactivex.Observable

/** The user's boards (the topic boards of their home), as the server has them; see [FlipboardManager.getBoardManager]. */
class BoardManager internal constructor(private val manager: FlipboardManager) {
    /** Asks the server for all of the user's boards. */
    fun loadBoards(): Observable<BoardsResponse> = manager.flapClient2.getAllBoards2()
}
