/*
 * Keeps only the boards-response results that have a non-empty board id and remote id, and stores
 * the filtered list in the shared holder.
 */
package flipboard.gui.board

import flipboard.model.BoardsResponse
import flipboard.model.TocSection
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class BoardSectionFilter internal constructor(private val resultHolder: Ref.ObjectRef<List<Any?>>) : Consumer<BoardsResponse> {
    override fun accept(response: BoardsResponse) {
        // Every result is assumed to be a TocSection; a null or empty boardId, or an empty
        // remoteid, drops the entry.
        resultHolder.element = response.results.filter { section ->
            !((section as TocSection).boardId.isNullOrEmpty() || section.remoteid.isEmpty())
        }
    }
}
