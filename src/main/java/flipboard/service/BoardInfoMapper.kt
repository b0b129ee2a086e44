package flipboard.service

import flipboard.model.BoardsResponse
import io.reactivex.functions.Consumer

/** Carries the title the server answered for a board over to its section. */
internal class BoardInfoMapper(private val section: Section) : Consumer<BoardsResponse> {
    override fun accept(response: BoardsResponse) {
        val board = response.results.firstOrNull() ?: return
        section.tocSection?.let { it.title = board.title ?: it.title }
    }
}
