/*
 * Passes a fetched RecommendedBoards to its BoardCreator, then hands over whatever section list
 * the shared holder currently contains.
 */
package flipboard.gui.board

import flipboard.model.flapresponse.RecommendedBoards
import flipboard.service.Section
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class BoardsConsumer(private val owner: BoardCreator,
                              private val holder: Ref.ObjectRef<List<Section>>) : Consumer<RecommendedBoards> {
    override fun accept(boards: RecommendedBoards) {
        owner.setRecommendedBoards(boards)
        owner.updateBoards(holder.element)
    }
}
