package flipboard.gui.board

import flipboard.io.FavoritesManager
import io.reactivex.functions.Consumer

/** The user's favorites changed: the board creator loads its boards again (followed topics drop out). */
internal class EventBusConsumer(private val creator: BoardCreator) : Consumer<FavoritesManager.FavoritesEvent> {
    override fun accept(event: FavoritesManager.FavoritesEvent) {
        creator.loadBoards()
    }
}
