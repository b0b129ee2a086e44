package flipboard.gui.board

import app.rx.ImageSubscriber
import flipboard.service.Section

/**
 * Passes the loaded sections to the dialog and prints any errors.
 */
class FavoritesSubscriber(private val owner: FavoritesReorderDialog) : ImageSubscriber<List<Section>>() {
    override fun onNext(t: List<Section>) {
        owner.updateSections(t)
    }

    override fun onError(e: Throwable) = e.printStackTrace()
}
