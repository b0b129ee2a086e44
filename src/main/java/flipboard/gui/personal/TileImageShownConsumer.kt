package flipboard.gui.personal

import android.view.View
import io.reactivex.functions.Consumer

/** After the given tile's briefing cover image is shown, shows the tile's gradient overlay.  */
internal class TileImageShownConsumer(private val tile: TocGridTile) : Consumer<View> {
    override fun accept(imageView: View) {
        tile.gradientOverlayView.visibility = View.VISIBLE
    }
}
