package flipboard.gui.personal

import android.view.View
import io.reactivex.functions.Consumer

/** After the given tile's available cover image is shown, shows the tile's gradient overlay.  */
internal class AvailableImageShownConsumer(private val tile: TocGridTile) : Consumer<View> {
    override fun accept(view: View) {
        tile.gradientOverlayView.visibility = View.VISIBLE
    }
}
