/*
 * Maps any section list to the RecommendedBoards fixed at construction, so a favorites fetch emits
 * the original response again.
 */
package flipboard.gui.board

import flipboard.model.flapresponse.RecommendedBoards
import flipboard.service.Section
import io.reactivex.functions.Function

internal class RecommendedBoardsMapper(private val boards: RecommendedBoards) : Function<List<Section>, RecommendedBoards> {
    override fun apply(unused: List<Section>): RecommendedBoards {
        return boards
    }
}
