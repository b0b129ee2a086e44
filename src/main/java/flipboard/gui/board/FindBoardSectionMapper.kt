/*
 * Searches a boards response for the board that holds a given magazine and wraps it, or null when
 * none matches, in a ValueHolder.
 */
package flipboard.gui.board

import app.rx.ValueHolder
import flipboard.model.BoardsResponse
import flipboard.model.FeedSectionLink
import flipboard.model.TocSection
import flipboard.service.Section
import io.reactivex.functions.Function

// Picks the first board that holds a magazine with the given remote id.
internal class FindBoardSectionMapper(private val remoteId: String) : Function<BoardsResponse, ValueHolder<TocSection?>> {
    override fun apply(result: BoardsResponse): ValueHolder<TocSection?> {
        val matcher: (FeedSectionLink) -> Boolean = {
            Section.remoteIdsMatch(remoteId, it.remoteid)
        }
        var section: TocSection? = null
        for (board in result.results) {
            if (board.magazines.any(matcher)) {
                section = board
                // Stops at the first match, so later boards holding the same magazine are ignored.
                break
            }
        }
        // An empty results list or no match gives a holder of null rather than an error.
        return ValueHolder(section)
    }
}
