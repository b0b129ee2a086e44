/*
 * Receives the hover titles collected for a tile and shows them over a tinted background. The tint
 * comes from the cover image's first dominant color, or from a fixed translucent black when there
 * is none.
 */
package flipboard.gui.personal

import android.graphics.Color
import android.view.View
import app.R
import app.util.getColorCompat
import flipboard.service.Section
import io.reactivex.functions.Consumer

internal class HoverColorUpdater(
        private val tile: TocGridTile,
        private val hoverViews: TocGridTile.HoverViews,
        private val section: Section) : Consumer<List<String>> {

    override fun accept(titles: List<String>) {
        // A visible subtitle means the tile is showing sign-in or headline text, so the hover
        // overlay is hidden instead.
        if (tile.subtitleTextView.visibility == View.VISIBLE) {
            hoverViews.hide()
        } else if (tile.isHovered && section == tile.section) {
            val color: Int
            val coverItem = section.coverItem
            val availableImage = coverItem?.availableImage
            val dominantColor = availableImage?.dominantColors?.getOrNull(0)

            if (dominantColor != null) {
                val a = 150
                // Each channel is capped at 128 to keep the overlay dark; for example, 0xFFC04020
                // gives r=128, g=64 and b=32, at alpha 150.
                val r = (dominantColor.shr(16) and 0xFF).coerceAtMost(128)
                val g = (dominantColor.shr(8) and 0xFF).coerceAtMost(128)
                val b = (dominantColor and 0xFF).coerceAtMost(128)
                color = Color.argb(a, r, g, b)

            } else {
                color = tile.context.getColorCompat(R.color.translucent_black_60)
            }

            hoverViews.showTitles(titles, color)
        }
    }
}
